/*
 * Pairs the raw body text with the object GBSmartRequest parsed from it and the request type that
 * chose its class, so a receiver knows how to cast getDocument.
 */
package com.valtatix.serverlib.source.response.volley;

public final class GBSmartResponse extends StringResponse {
    private final Object document;
    private final GBSmartRequest.RequestType requestType;

    public GBSmartResponse(GBSmartRequest.RequestType requestType, String data, Object document) {
        super(data);
        this.requestType = requestType;
        this.document = document;
    }

    public final Object getDocument() {
        return this.document;
    }

    public final GBSmartRequest.RequestType getRequestType() {
        return this.requestType;
    }
}
