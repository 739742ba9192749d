package com.valtatix.serverlib.source.response.volley;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.valtatix.serverlib.support.network.ServerAddress;

/**
 * GET request with the caller's time-out and retry count. The queues of GBServer, OCServer and
 * FileServer compare requestUrl to skip a request that is already waiting.
 */
public abstract class BaseRequest<T> extends Request<T> {
    private final String requestUrl;

    public BaseRequest(String url, Response.ErrorListener errorListener, int timeoutMs, int maxRetries) {
        super(Method.GET, url, errorListener);
        this.requestUrl = url;
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public final String getRequestUrl() {
        return this.requestUrl;
    }

    /**
     * The address actually fetched: the URL under ServerAddress.base when that is set.
     */
    @Override
    public String getUrl() {
        return ServerAddress.of(super.getUrl());
    }
}
