/*
 * Binds a document XML root that carries user details, a login fail count, a message and a numeric
 * result. Simple XML reads and writes the annotated fields directly, so the getters and setters
 * serve only callers. Every element is optional and strict is false. Absent elements leave fields
 * at their initial values, and unknown elements are skipped.
 */
package com.valtatix.serverlib.source.response.gbsmart;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "document", strict = false)
public final class UserEmailAuthResponse
{

    @Element(name = "email", required = false)
    private String email;

    /**
     * The username element fills firstName, while userlastname fills lastName.
     */
    @Element(name = "username", required = false)
    private String firstName;

    @Element(name = "userlastname", required = false)
    private String lastName;

    /**
     * The text of the android element is stored here as a raw string.
     */
    @Element(name = "android", required = false)
    private String latestAppVersion;

    /**
     * Kept as a string rather than parsed, so a caller must convert it to get a count.
     * UserIdAuthResponse reads the same element as an Integer.
     */
    @Element(name = "loginfailcnt", required = false)
    private String loginFailCount;

    @Element(name = "message", required = false)
    private String message;

    /**
     * Defaults to 0 when the result element is missing, so a missing result and an explicit 0 look
     * the same to callers.
     */
    @Element(name = "result", required = false)
    private Integer resultCode = 0;


    public final String getEmail()
    {
        return email;
    }


    public final String getFirstName()
    {
        return firstName;
    }


    public final String getLastName()
    {
        return lastName;
    }


    public final String getLatestAppVersion()
    {
        return latestAppVersion;
    }


    public final String getLoginFailCount()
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


    public final void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }


    public final void setLastName(String lastName)
    {
        this.lastName = lastName;
    }


    public final void setLatestAppVersion(String latestAppVersion)
    {
        this.latestAppVersion = latestAppVersion;
    }


    public final void setLoginFailCount(String loginFailCount)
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
