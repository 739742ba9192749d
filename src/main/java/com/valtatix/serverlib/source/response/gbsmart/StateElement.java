/*
 * Holds one state entry of a search result, read by Simple XML from the statecode, statename and
 * cnt children.
 */
package com.valtatix.serverlib.source.response.gbsmart;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "state", strict = false)
public final class StateElement
{

    /**
     * All three elements are optional. An absent one leaves its field at the initializer, so code
     * and name fall back to empty and count to 0.
     */
    @Element(name = "statecode", required = false)
    private String code = "";

    @Element(name = "statename", required = false)
    private String name = "";

    @Element(name = "cnt", required = false)
    private Long count = 0L;


    public final String getCode()
    {
        return code;
    }


    public final Long getCount()
    {
        return count;
    }


    public final String getName()
    {
        return name;
    }


    public final void setCode(String code)
    {
        this.code = code;
    }


    public final void setCount(Long count)
    {
        this.count = count;
    }


    public final void setName(String name)
    {
        this.name = name;
    }
}
