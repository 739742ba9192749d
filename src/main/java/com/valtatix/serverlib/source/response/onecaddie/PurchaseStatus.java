/*
 * Describes one purchase entry inside a list element: product type, token, expiry, order id, and
 * registration and update times as text, plus a numeric status and payment state. Simple XML fills
 * the annotated fields directly and skips unknown children. Every element is optional. An absent
 * one keeps its initializer, so strings fall back to empty and numbers to 0.
 */
package com.valtatix.serverlib.source.response.onecaddie;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "purchase", strict = false)
public final class PurchaseStatus
{

    @Element(name = "type", required = false)
    private String productType = "";

    @Element(name = "token", required = false)
    private String token = "";

    /**
     * The expiry value is parsed as a long and is 0 when exp is absent.
     */
    @Element(name = "exp", required = false)
    private Long expiredTime = 0L;

    @Element(name = "orderid", required = false)
    private String orderid = "";

    /**
     * regdate and update arrive as text and are not parsed into dates here.
     */
    @Element(name = "regdate", required = false)
    private String regDate = "";

    @Element(name = "update", required = false)
    private String updateTime = "";

    /**
     * status and paymentstate are plain integers, and this class enforces no meaning on them. Both
     * default to 0.
     */
    @Element(name = "status", required = false)
    private Integer status = 0;

    @Element(name = "paymentstate", required = false)
    private Integer paymentState = 0;


    public final Long getExpiredTime()
    {
        return expiredTime;
    }


    public final String getOrderid()
    {
        return orderid;
    }


    public final Integer getPaymentState()
    {
        return paymentState;
    }


    public final String getProductType()
    {
        return productType;
    }


    public final String getRegDate()
    {
        return regDate;
    }


    public final Integer getStatus()
    {
        return status;
    }


    public final String getToken()
    {
        return token;
    }


    public final String getUpdateTime()
    {
        return updateTime;
    }


    public final void setExpiredTime(Long expiredTime)
    {
        this.expiredTime = expiredTime;
    }


    public final void setOrderid(String orderid)
    {
        this.orderid = orderid;
    }


    public final void setPaymentState(Integer paymentState)
    {
        this.paymentState = paymentState;
    }


    public final void setProductType(String productType)
    {
        this.productType = productType;
    }


    public final void setRegDate(String regDate)
    {
        this.regDate = regDate;
    }


    public final void setStatus(Integer status)
    {
        this.status = status;
    }


    public final void setToken(String token)
    {
        this.token = token;
    }


    public final void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }
}
