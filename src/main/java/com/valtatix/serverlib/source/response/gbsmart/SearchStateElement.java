/*
 * Binds a searchstate XML root to its state children through Simple XML. Because strict is false,
 * unknown elements are ignored.
 */
package com.valtatix.serverlib.source.response.gbsmart;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "searchstate", strict = false)
public final class SearchStateElement
{

    /**
     * Inline, so state entries sit directly under the root with no wrapper element around them.
     */
    @ElementList(entry = "state", inline = true)
    public List<StateElement> stateList;


    public final List<StateElement> getStateList()
    {
        return stateList;
    }


    public final void setStateList(List<StateElement> stateList)
    {
        this.stateList = stateList;
    }
}
