package com.valtatix.serverlib.source.response.gbsmart;

import kotlin.jvm.internal.Intrinsics;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "document", strict = false)
public final class CcidCountrySearchResponse {
    /**
     * Absent in the reply means null here, and getSearchCountry then throws
     * UninitializedPropertyAccessException.
     */
    @Element(name = "searchcountry", required = false)
    public SearchCountryElement searchCountry;
    /**
     * A missing <result> leaves the initial 0 in place.
     */
    @Element(name = "result", required = false)
    private Integer resultCode = 0;

    public final Integer getResultCode() {
        return this.resultCode;
    }

    public final void setResultCode(Integer num) {
        this.resultCode = num;
    }

    public final SearchCountryElement getSearchCountry() {
        SearchCountryElement searchCountryElement = this.searchCountry;
        if (searchCountryElement != null) {
            return searchCountryElement;
        }
        Intrinsics.throwUninitializedPropertyAccessException("searchCountry");
        return null;
    }

    public final void setSearchCountry(SearchCountryElement searchCountryElement) {
        Intrinsics.checkNotNullParameter(searchCountryElement, "<set-?>");
        this.searchCountry = searchCountryElement;
    }
}
