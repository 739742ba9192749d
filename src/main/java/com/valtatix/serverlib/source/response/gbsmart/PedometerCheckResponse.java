package com.valtatix.serverlib.source.response.gbsmart;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "document", strict = false)
public final class PedometerCheckResponse {
    /**
     * No initializer, so the message is null when the reply omits it.
     */
    @Element(name = "message", required = false)
    private String message;
    /**
     * Read as a number here, unlike the string play dates in the other pedometer responses; 0 when
     * absent.
     */
    @Element(name = "playdate", required = false)
    private Long playDate = 0L;
    @Element(name = "result", required = false)
    private Integer resultCode = 0;
    @Element(name = "stepcnt", required = false)
    private Long stepCount = 0L;

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String str) {
        this.message = str;
    }

    public final Long getPlayDate() {
        return this.playDate;
    }

    public final void setPlayDate(Long l) {
        this.playDate = l;
    }

    public final Integer getResultCode() {
        return this.resultCode;
    }

    public final void setResultCode(Integer num) {
        this.resultCode = num;
    }

    public final Long getStepCount() {
        return this.stepCount;
    }

    public final void setStepCount(Long l) {
        this.stepCount = l;
    }
}
