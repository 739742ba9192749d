/*
 * Base holder for a response body string, fixed at construction and read through getData.
 */
package com.valtatix.serverlib.source.response.volley;

public class StringResponse {
    private final String data;

    public StringResponse(String data) {
        this.data = data;
    }

    public final String getData() {
        return this.data;
    }
}
