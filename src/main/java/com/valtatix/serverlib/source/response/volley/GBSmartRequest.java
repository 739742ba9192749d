/*
 * Builds a Volley string request whose UTF-8 body, decoded by StringUtf8Request, is parsed as XML
 * into a class chosen by its request type and handed to a GBServer listener. deliverResponse maps
 * the type to a response class, reads the body with one Persister shared by every instance, and
 * wraps the body text, type and parsed document in a GBSmartResponse. A body that fails to parse
 * goes to deliverError as a ParseError, so the listener receives only parsed documents.
 */
package com.valtatix.serverlib.source.response.volley;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.valtatix.serverlib.source.gbsmart.GBServer;
import com.valtatix.serverlib.source.response.gbsmart.CcidContinentSearchResponse;
import com.valtatix.serverlib.source.response.gbsmart.CcidCountrySearchResponse;
import com.valtatix.serverlib.source.response.gbsmart.CcidSearchResponse;
import com.valtatix.serverlib.source.response.gbsmart.CcidStateSearchResponse;
import com.valtatix.serverlib.source.response.gbsmart.CcidUpdateResponse;
import com.valtatix.serverlib.source.response.gbsmart.LatestAppVersionResponse;
import com.valtatix.serverlib.source.response.gbsmart.ProductAuthResponse;
import com.valtatix.serverlib.source.response.gbsmart.UserIdAuthResponse;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public final class GBSmartRequest extends StringUtf8Request {
    public static final Companion Companion = new Companion(null);
    /**
     * One static Simple XML persister, shared by every GBSmartRequest, turns the body text into an
     * object of the chosen class.
     */
    private static final Serializer serializer = new Persister();
    /**
     * Receives each parsed response through onResponse; errors go instead to the error listener
     * passed to the superclass.
     */
    private final GBServer listener;
    private final RequestType requestType;

    // Uses the default timeout and retry count for the arguments whose bit is set in the mask.
    public GBSmartRequest(RequestType requestType, String url, GBServer listener, Response.ErrorListener errorListener, int timeoutMs, int maxRetries, int defaultsMask, DefaultConstructorMarker marker) {
        // Bit 16 selects timeout 6000 and bit 32 selects 5 retries; for example mask 16 with
        // maxRetries 2 gives timeout 6000 and 2 retries, while mask 48 ignores both passed values.
        this(requestType, url, listener, errorListener, (defaultsMask & 16) != 0 ? 6000 : timeoutMs, (defaultsMask & 32) != 0 ? 5 : maxRetries);
    }

    /**
     * Decides which response class deliverResponse parses the body into; several search types
     * share one class.
     */
    public enum RequestType {
        REQUEST_USER_AUTH,
        REQUEST_PRODUCT_AUTH,
        REQUEST_SEARCH_CC_CONTINENT,
        REQUEST_SEARCH_CC_COUNTRY,
        REQUEST_SEARCH_CC_STATE,
        REQUEST_SEARCH_CC_REGION,
        REQUEST_SEARCH_CC_NEARBY,
        REQUEST_SEARCH_CC,
        REQUEST_SEARCH_AUTO_UPDATE_CC,
        REQUEST_UPDATED_CC,
        REQUEST_AUTOUPDATED_CC,
        REQUEST_LATEST_APP_VERSION
    }

    public GBSmartRequest(RequestType requestType, String url, GBServer listener, Response.ErrorListener errorListener, int timeoutMs, int maxRetries) {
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
            // The body is parsed according to requestType only. A body whose shape does not match
            // that class makes serializer.read throw, and the error listener is called instead.
            switch (this.requestType) {
                case REQUEST_USER_AUTH:
                    documentClass = UserIdAuthResponse.class;
                    break;
                case REQUEST_PRODUCT_AUTH:
                    documentClass = ProductAuthResponse.class;
                    break;
                case REQUEST_SEARCH_CC_CONTINENT:
                    documentClass = CcidContinentSearchResponse.class;
                    break;
                case REQUEST_SEARCH_CC_COUNTRY:
                    documentClass = CcidCountrySearchResponse.class;
                    break;
                case REQUEST_SEARCH_CC_STATE:
                    documentClass = CcidStateSearchResponse.class;
                    break;
                case REQUEST_SEARCH_CC_REGION:
                // Region, nearby, plain, auto-update search and auto-updated requests all parse
                // into CcidSearchResponse, so a receiver tells them apart by
                // GBSmartResponse.getRequestType and not by document class.
                case REQUEST_SEARCH_CC_NEARBY:
                case REQUEST_SEARCH_CC:
                case REQUEST_SEARCH_AUTO_UPDATE_CC:
                case REQUEST_AUTOUPDATED_CC:
                    documentClass = CcidSearchResponse.class;
                    break;
                case REQUEST_UPDATED_CC:
                    documentClass = CcidUpdateResponse.class;
                    break;
                case REQUEST_LATEST_APP_VERSION:
                    documentClass = LatestAppVersionResponse.class;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }
            Object document;
            try {
                document = serializer.read(documentClass, response);
            } catch (Exception parseError) {
                deliverError(new ParseError(parseError));
                return;
            }
            // The raw body text is kept next to the document, so a listener can read both getData
            // and getDocument; the document has to be cast to the class that matches
            // getRequestType.
            this.listener.onResponse(new GBSmartResponse(this.requestType, response, document));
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
