/*
 * Binds a searchcountry XML root to its country children through Simple XML. Because strict is
 * false, unknown elements are ignored.
 */
package com.valtatix.serverlib.source.response.gbsmart;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "searchcountry", strict = false)
public final class SearchCountryElement
{

    /**
     * Inline, so country entries sit directly under the root with no wrapper element around them.
     */
    @ElementList(entry = "country", inline = true)
    public List<CountryElement> countryList;


    public final List<CountryElement> getCountryList()
    {
        return countryList;
    }


    public final void setCountryList(List<CountryElement> countryList)
    {
        this.countryList = countryList;
    }
}
