package com.valtatix.serverlib.source.response.gbsmart;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Only <result> is read; other elements are ignored. The result code stays 0 when it is missing.
 */
@Root(name = "document", strict = false)
public final class CcidUpdateResponse {
    @Element(name = "result", required = false)
    private Integer resultCode = 0;

    public final Integer getResultCode() {
        return this.resultCode;
    }

    public final void setResultCode(Integer num) {
        this.resultCode = num;
    }
}
