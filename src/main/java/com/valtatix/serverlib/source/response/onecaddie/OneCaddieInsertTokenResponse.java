/*
 * Reads a document XML root whose only bound element, result, is taken as a long expiry value.
 */
package com.valtatix.serverlib.source.response.onecaddie;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "document", strict = false)
public final class OneCaddieInsertTokenResponse
{

    /**
     * Stays 0 if the result element is absent.
     */
    @Element(name = "result", required = false)
    private Long expiredTime = 0L;


    public final Long getExpiredTime()
    {
        return expiredTime;
    }


    public final void setExpiredTime(Long expiredTime)
    {
        this.expiredTime = expiredTime;
    }
}
