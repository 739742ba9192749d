/*
 * Holds the cc entries of a <searchcc> element, each bound to CCElement by Simple XML.
 */
package com.valtatix.serverlib.source.response.gbsmart;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "searchcc", strict = false)
public final class SearchCCElement {
    /**
     * Inline, so each <cc> sits directly under <searchcc> without a wrapper; getCcList throws if
     * the list was never set.
     */
    @ElementList(entry = "cc", inline = true)
    public List<CCElement> ccList;

    public final List<CCElement> getCcList() {
        List<CCElement> list = this.ccList;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("ccList");
        return null;
    }

    public final void setCcList(List<CCElement> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.ccList = list;
    }
}
