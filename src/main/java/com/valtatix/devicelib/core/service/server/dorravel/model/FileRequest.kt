/*
 * Fetches a URL's body as raw bytes through Volley and saves it to downloadPath.
 * parseNetworkResponse keeps the response headers and passes the bytes through unchanged.
 * deliverResponse then writes them to disk off the main thread and reports the saved path, or a
 * null path, to listener.
 */
package com.valtatix.devicelib.core.service.server.dorravel.model

import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.valtatix.serverlib.source.response.volley.BaseRequest
import com.valtatix.serverlib.source.response.volley.FileResponse

/**
 * Downloads a body and writes it to downloadPath, then reports the outcome through listener. The
 * FileResponse is serverlib's; these requests give it no request type.
 */
class FileRequest(
    url: String,
    private val downloadPath: String,
    private val listener: Response.Listener<FileResponse>,
    errorListener: Response.ErrorListener,
    timeoutMs: Int = 6000,
    maxRetries: Int = 5
) : BaseRequest<ByteArray>(url, errorListener, timeoutMs, maxRetries) {

    /**
     * Stays null until parseNetworkResponse runs, so read it only after the listener has fired.
     */
    var responseHeaders: Map<String, String>? = null

    init {
        // Caching is turned off, so every request goes to the network instead of being served from
        // a stored copy.
        super.setShouldCache(false)
    }

    public override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> {
        responseHeaders = response.headers
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))
    }

    public override fun deliverResponse(response: ByteArray) {
        // The write runs in a new IO coroutine, so listener is called on an IO thread rather than
        // on Volley's delivery thread. An existing file at downloadPath is overwritten.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                FileOutputStream(File(downloadPath)).use { out ->
                    out.write(response)
                }
            }.onSuccess {
                listener.onResponse(FileResponse(null, downloadPath))
            }.onFailure {
                // A write failure, such as a missing parent directory, gives a FileResponse with a
                // null path instead of reaching the error listener.
                listener.onResponse(FileResponse(null, null))
            }
        }
    }

    public override fun getParams(): Map<String, String>? {
        return super.getParams()
    }
}
