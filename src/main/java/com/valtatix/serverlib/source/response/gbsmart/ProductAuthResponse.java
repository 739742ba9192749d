package com.valtatix.serverlib.source.response.gbsmart;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * message stays null when absent. resultCode falls back to 0 when <result> is missing.
 */
@Root(name = "document", strict = false)
public final class ProductAuthResponse {
    @Element(name = "message", required = false)
    private String message;
    @Element(name = "result", required = false)
    private Integer resultCode = 0;

    public final Integer getResultCode() {
        return this.resultCode;
    }

    public final void setResultCode(Integer num) {
        this.resultCode = num;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String str) {
        this.message = str;
    }
}
