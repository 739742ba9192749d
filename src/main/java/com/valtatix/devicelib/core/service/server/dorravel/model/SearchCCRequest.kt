/*
 * Volley runs parseNetworkResponse off the main thread and, only when it returns success, passes
 * the parsed object to deliverResponse, which hands it to the caller's listener. The time-out and
 * retry count go to BaseRequest: 6000 ms and 5 retries unless the caller gives others.
 */
package com.valtatix.devicelib.core.service.server.dorravel.model

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.valtatix.serverlib.source.response.gbsmart.CcidSearchResponse
import com.valtatix.serverlib.source.response.volley.BaseRequest
import org.simpleframework.xml.core.Persister

/**
 * Course club search. The UTF-8 XML body is read into serverlib's CcidSearchResponse; a body that
 * does not parse goes to errorListener as a ParseError.
 */
class SearchCCRequest(
    url: String,
    private val listener: Response.Listener<CcidSearchResponse>,
    errorListener: Response.ErrorListener,
    timeoutMs: Int = 6000,
    maxRetries: Int = 5
) : BaseRequest<CcidSearchResponse>(url, errorListener, timeoutMs, maxRetries) {

    /**
     * Any exception while reading, including Simple's XML errors, becomes a ParseError; the cache
     * entry is built from the response headers.
     */
    public override fun parseNetworkResponse(response: NetworkResponse): Response<CcidSearchResponse> {
        return try {
            val document = serializer.read(CcidSearchResponse::class.java, String(response.data, Charsets.UTF_8))
            Response.success(document, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }
    }

    public override fun deliverResponse(response: CcidSearchResponse) {
        listener.onResponse(response)
    }

    /**
     * One Persister serves every request instead of one being built per response.
     */
    companion object {
        private val serializer = Persister()
    }
}
