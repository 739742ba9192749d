package com.valtatix.serverlib.source.response.gbsmart;

import kotlin.jvm.internal.Intrinsics;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "document", strict = false)
public final class CcidStateSearchResponse {
    /**
     * Null when searchstate is missing from the reply; getSearchState then throws rather than hand
     * back null.
     */
    @Element(name = "searchstate", required = false)
    public SearchStateElement searchState;
    /**
     * Defaults to 0 if the reply omits <result>.
     */
    @Element(name = "result", required = false)
    private Integer resultCode = 0;

    public final Integer getResultCode() {
        return this.resultCode;
    }

    public final void setResultCode(Integer num) {
        this.resultCode = num;
    }

    public final SearchStateElement getSearchState() {
        SearchStateElement searchStateElement = this.searchState;
        if (searchStateElement != null) {
            return searchStateElement;
        }
        Intrinsics.throwUninitializedPropertyAccessException("searchState");
        return null;
    }

    public final void setSearchState(SearchStateElement searchStateElement) {
        Intrinsics.checkNotNullParameter(searchStateElement, "<set-?>");
        this.searchState = searchStateElement;
    }
}
