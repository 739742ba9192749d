/*
 * One <date> entry holding two play date strings from a Simple XML reply. Neither field has an
 * initializer, so each is null when its element is missing, and the setters accept null too.
 */
package com.valtatix.serverlib.source.response.gbsmart;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "date", strict = false)
public final class PedometerDateElement {
    @Element(name = "playdate1", required = false)
    private String playDate1;
    @Element(name = "playdate2", required = false)
    private String playDate2;

    public final String getPlayDate1() {
        return this.playDate1;
    }

    public final void setPlayDate1(String str) {
        this.playDate1 = str;
    }

    public final String getPlayDate2() {
        return this.playDate2;
    }

    public final void setPlayDate2(String str) {
        this.playDate2 = str;
    }
}
