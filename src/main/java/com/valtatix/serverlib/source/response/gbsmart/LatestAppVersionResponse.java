package com.valtatix.serverlib.source.response.gbsmart;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The version is read from the <android> element and stays "" when it is absent.
 */
@Root(name = "document", strict = false)
public final class LatestAppVersionResponse {
    @Element(name = "android", required = false)
    private String version = "";

    public final void setVersion(String str) {
        this.version = str;
    }

    public final String getVersion() {
        return this.version;
    }
}
