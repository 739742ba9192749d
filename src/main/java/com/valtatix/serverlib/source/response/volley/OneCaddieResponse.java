/*
 * Pairs the raw body text with the object OneCaddieRequest parsed from it and the request type
 * that selected its class, so a receiver knows how to cast getDocument.
 */
package com.valtatix.serverlib.source.response.volley;

public final class OneCaddieResponse extends StringResponse {
    private final Object document;
    private final OneCaddieRequest.RequestType requestType;

    public OneCaddieResponse(OneCaddieRequest.RequestType requestType, String data, Object document) {
        super(data);
        this.requestType = requestType;
        this.document = document;
    }

    public final Object getDocument() {
        return this.document;
    }

    public final OneCaddieRequest.RequestType getRequestType() {
        return this.requestType;
    }
}
