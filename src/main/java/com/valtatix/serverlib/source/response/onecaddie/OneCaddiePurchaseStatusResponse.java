/*
 * Binds a document root holding a string result, a message and an optional list wrapper. The
 * wrapper's purchase entries become PurchaseStatus objects through ListElement.
 */
package com.valtatix.serverlib.source.response.onecaddie;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "document", strict = false)
public final class OneCaddiePurchaseStatusResponse
{

    /**
     * Null when no list element is present, so callers must check it before reading entries.
     */
    @Element(name = "list", required = false)
    public ListElement list;

    @Element(name = "message", required = false)
    private String message;

    /**
     * Starts as error, so a reply without a result element reads as error.
     */
    @Element(name = "result", required = false)
    private String result = "error";


    public final ListElement getList()
    {
        return list;
    }


    public final String getMessage()
    {
        return message;
    }


    public final String getResult()
    {
        return result;
    }


    public final void setList(ListElement list)
    {
        this.list = list;
    }


    public final void setMessage(String message)
    {
        this.message = message;
    }


    public final void setResult(String result)
    {
        this.result = result;
    }
}
