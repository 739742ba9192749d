/*
 * Passes the decoded body text to its listener without parsing it, wrapped in a StringResponse.
 */
package com.valtatix.serverlib.source.response.volley;

import com.android.volley.Response;

public final class GeneralRequest extends StringUtf8Request {
    private final Response.Listener<StringResponse> listener;

    public GeneralRequest(String url, Response.ErrorListener errorListener, Response.Listener<StringResponse> listener) {
        // Mask 12 sets bits 4 and 8, so the two zeros are replaced by timeout 6000 and 5 retries.
        super(url, errorListener, 0, 0, 12, null);
        this.listener = listener;
    }

    @Override
    public void deliverResponse(String response) {
        try {
            this.listener.onResponse(new StringResponse(response));
        } catch (Exception e) {
        }
    }
}
