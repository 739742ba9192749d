/*
 * Sends a request whose UTF-8 body is read as XML by one shared Persister into a class picked by
 * one of three request types. The parsed document is then wrapped with its type and body text in a
 * OneCaddieResponse and passed to the listener. Parse failures reach the error listener through
 * deliverError as a ParseError.
 */
package com.valtatix.serverlib.source.response.volley;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.valtatix.serverlib.source.response.onecaddie.OneCaddieAuthResponse;
import com.valtatix.serverlib.source.response.onecaddie.OneCaddieInsertTokenResponse;
import com.valtatix.serverlib.source.response.onecaddie.OneCaddiePurchaseStatusResponse;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public final class OneCaddieRequest extends StringUtf8Request {
    public static final Companion Companion = new Companion(null);
    /**
     * One static Persister is shared by all instances of this class.
     */
    private static final Serializer serializer = new Persister();
    /**
     * Typed listener that receives OneCaddieResponse; the mask constructor accepts a raw Listener
     * and passes it through without a type check.
     */
    private final Response.Listener<OneCaddieResponse> listener;
    private final RequestType requestType;

    // Uses the default timeout and retry count for the arguments whose bit is set in the mask.
    public OneCaddieRequest(RequestType requestType, String url, Response.Listener listener, Response.ErrorListener errorListener, int timeoutMs, int maxRetries, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 16 replaces timeoutMs with 6000 and bit 32 replaces maxRetries with 5; mask 32 with
        // timeoutMs 10000 gives timeout 10000 and 5 retries.
        this(requestType, url, listener, errorListener, (defaultsMask & 16) != 0 ? 6000 : timeoutMs, (defaultsMask & 32) != 0 ? 5 : maxRetries);
    }

    /**
     * Each of the three types maps one to one to its own response class in deliverResponse.
     */
    public enum RequestType {
        REQUEST_ONECADDIE_USER_AUTH,
        REQUEST_INSERT_ONECADDIE_PURCHASE_TOKEN,
        REQUEST_ONECADDIE_PURCHASE_STATUS
    }

    public OneCaddieRequest(RequestType requestType, String url, Response.Listener<OneCaddieResponse> listener, Response.ErrorListener errorListener, int timeoutMs, int maxRetries) {
        super(url, errorListener, timeoutMs, maxRetries);
        this.requestType = requestType;
        this.listener = listener;
    }

    public final RequestType getRequestType() {
        return this.requestType;
    }

    @Override
    public void deliverResponse(String response) {
        try {
            Class<?> documentClass;
            switch (this.requestType) {
                case REQUEST_ONECADDIE_USER_AUTH:
                    documentClass = OneCaddieAuthResponse.class;
                    break;
                case REQUEST_INSERT_ONECADDIE_PURCHASE_TOKEN:
                    documentClass = OneCaddieInsertTokenResponse.class;
                    break;
                case REQUEST_ONECADDIE_PURCHASE_STATUS:
                    documentClass = OneCaddiePurchaseStatusResponse.class;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            // The listener is called only after serializer.read has returned a document for the
            // chosen class; a body that does not parse goes to the error listener.
            Object document;
            try {
                document = serializer.read(documentClass, response);
            } catch (Exception parseError) {
                deliverError(new ParseError(parseError));
                return;
            }
            // getDocument on the result is an instance of the class chosen above for this
            // requestType, so the receiver casts it according to getRequestType.
            this.listener.onResponse(new OneCaddieResponse(this.requestType, response, document));
        } catch (Exception e) {
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
