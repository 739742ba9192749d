package com.valtatix.serverlib.source.response.gbsmart;

import kotlin.jvm.internal.Intrinsics;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "document", strict = false)
public final class CcidSearchResponse {
    /**
     * Optional: with no searchcc element the field stays null and getSearchCC throws.
     */
    @Element(name = "searchcc", required = false)
    public SearchCCElement searchCC;
    /**
     * Required, so a reply lacking <result> fails to deserialize; the 0 only shows on objects
     * built in code.
     */
    @Element(name = "result", required = true)
    private Integer resultCode = 0;

    public final Integer getResultCode() {
        return this.resultCode;
    }

    public final void setResultCode(Integer num) {
        this.resultCode = num;
    }

    public final SearchCCElement getSearchCC() {
        SearchCCElement searchCCElement = this.searchCC;
        if (searchCCElement != null) {
            return searchCCElement;
        }
        Intrinsics.throwUninitializedPropertyAccessException("searchCC");
        return null;
    }

    public final void setSearchCC(SearchCCElement searchCCElement) {
        Intrinsics.checkNotNullParameter(searchCCElement, "<set-?>");
        this.searchCC = searchCCElement;
    }
}
