/*
 * Binds a searchcontinent XML root to its continent children through Simple XML. Because strict is
 * false, unknown elements in the reply are skipped.
 */
package com.valtatix.serverlib.source.response.gbsmart;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "searchcontinent", strict = false)
public final class SearchContinentElement
{

    /**
     * Inline, so continent entries sit directly under the root with no wrapper element around
     * them.
     */
    @ElementList(entry = "continent", inline = true)
    public List<ContinentElement> continentList;


    public final List<ContinentElement> getContinentList()
    {
        return continentList;
    }


    public final void setContinentList(List<ContinentElement> continentList)
    {
        this.continentList = continentList;
    }
}
