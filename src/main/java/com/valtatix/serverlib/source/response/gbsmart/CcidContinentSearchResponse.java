package com.valtatix.serverlib.source.response.gbsmart;

import kotlin.jvm.internal.Intrinsics;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "document", strict = false)
public final class CcidContinentSearchResponse {
    /**
     * Left null when the reply has no searchcontinent element; the getter then throws instead of
     * returning null.
     */
    @Element(name = "searchcontinent", required = false)
    public SearchContinentElement searchContinent;
    /**
     * Stays 0 when <result> is absent.
     */
    @Element(name = "result", required = false)
    private Integer resultCode = 0;

    public final Integer getResultCode() {
        return this.resultCode;
    }

    public final void setResultCode(Integer num) {
        this.resultCode = num;
    }

    public final SearchContinentElement getSearchContinent() {
        SearchContinentElement searchContinentElement = this.searchContinent;
        if (searchContinentElement != null) {
            return searchContinentElement;
        }
        Intrinsics.throwUninitializedPropertyAccessException("searchContinent");
        return null;
    }

    public final void setSearchContinent(SearchContinentElement searchContinentElement) {
        Intrinsics.checkNotNullParameter(searchContinentElement, "<set-?>");
        this.searchContinent = searchContinentElement;
    }
}
