/*
 * Carries a response body string, through StringResponse, together with a parsed document object
 * of any type.
 */
package com.valtatix.serverlib.source.response.volley;

public final class DocumentResponse extends StringResponse {
    private final Object document;

    public DocumentResponse(String data, Object document) {
        super(data);
        this.document = document;
    }

    public final Object getDocument() {
        return this.document;
    }
}
