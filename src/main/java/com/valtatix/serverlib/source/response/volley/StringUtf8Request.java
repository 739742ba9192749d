/*
 * Base for requests that turn the raw network body into a String, leaving delivery of that string
 * to subclasses.
 */
package com.valtatix.serverlib.source.response.volley;

import java.nio.charset.Charset;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class StringUtf8Request extends BaseRequest<String> {
    // Uses the default timeout and retry count for the arguments whose bit is set in the mask.
    public StringUtf8Request(String url, Response.ErrorListener errorListener, int timeoutMs, int maxRetries, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits 4 and 8 select timeout 6000 and 5 retries; mask 12 uses both defaults.
        this(url, errorListener, (defaultsMask & 4) != 0 ? 6000 : timeoutMs, (defaultsMask & 8) != 0 ? 5 : maxRetries);
    }

    public StringUtf8Request(String url, Response.ErrorListener errorListener, int timeoutMs, int maxRetries) {
        super(url, errorListener, timeoutMs, maxRetries);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] data = response.data;
            // Always decodes as UTF-8 whatever charset the response headers name; malformed bytes
            // become replacement characters instead of throwing.
            Charset charset = Charset.forName("UTF-8");
            String text = new String(data, charset);
            // The cache entry attached to the success result is built from the response headers.
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
