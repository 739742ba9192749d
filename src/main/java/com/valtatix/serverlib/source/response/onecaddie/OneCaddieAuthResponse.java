/*
 * Binds a document XML root with optional email, login fail count, message and numeric result
 * elements. Simple XML reads them through the field annotations and ignores unknown elements.
 */
package com.valtatix.serverlib.source.response.onecaddie;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "document", strict = false)
public final class OneCaddieAuthResponse
{

    @Element(name = "email", required = false)
    private String email;

    /**
     * Stays null when loginfailcnt is absent, since the field has no initializer.
     */
    @Element(name = "loginfailcnt", required = false)
    private Integer loginFailCount;

    @Element(name = "message", required = false)
    private String message;

    /**
     * Defaults to 0 when no result element arrives, so a missing result and an explicit 0 look the
     * same to callers.
     */
    @Element(name = "result", required = false)
    private Integer resultCode = 0;


    public final String getEmail()
    {
        return email;
    }


    public final Integer getLoginFailCount()
    {
        return loginFailCount;
    }


    public final String getMessage()
    {
        return message;
    }


    public final Integer getResultCode()
    {
        return resultCode;
    }


    public final void setEmail(String email)
    {
        this.email = email;
    }


    public final void setLoginFailCount(Integer loginFailCount)
    {
        this.loginFailCount = loginFailCount;
    }


    public final void setMessage(String message)
    {
        this.message = message;
    }


    public final void setResultCode(Integer resultCode)
    {
        this.resultCode = resultCode;
    }
}
