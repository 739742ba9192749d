/*
 * Holds one country entry from a Simple XML reply: countrycode, countryname and cnt. Omitted
 * elements leave code and name empty and the count at 0. The setters do not reject null, so the
 * getters can return it.
 */
package com.valtatix.serverlib.source.response.gbsmart;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "continent", strict = false)
public final class CountryElement {
    @Element(name = "countrycode", required = false)
    private String code = "";
    @Element(name = "cnt", required = false)
    private Long count = 0L;
    @Element(name = "countryname", required = false)
    private String name = "";

    public final String getCode() {
        return this.code;
    }

    public final void setCode(String str) {
        this.code = str;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final Long getCount() {
        return this.count;
    }

    public final void setCount(Long l) {
        this.count = l;
    }
}
