package com.valtatix.devicelib.core.service.server.dorravel.model

import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import m2.l_2
import m2.q_2

import n2.d_2

/**
 * Downloads a body and writes it to downloadPath, then reports the outcome through listener.
 */
class FileRequest(
    url: String,
    private val downloadPath: String,
    private val listener: q_2.b_2<FileResponse>,
    errorListener: q_2.a_2,
    timeoutMs: Int = 6000,
    maxRetries: Int = 5
) : BaseRequest<ByteArray>(url, errorListener, timeoutMs, maxRetries) {

    var responseHeaders: Map<String, String>? = null

    init {
        // Caching is turned off for every FileRequest.
        super.setShouldCache(false)
    }

    public override fun parseNetworkResponse(response: l_2): q_2<ByteArray> {
        responseHeaders = response.c
        return q_2(response.b, d_2.a(response))
    }

    public override fun deliverResponse(response: ByteArray) {
        // The file is written on an IO coroutine, so listener is called from that thread, not from
        // the thread that ran deliverResponse.
        CoroutineScope(Dispatchers.IO).launch {
            runCatching {
                val out = FileOutputStream(File(downloadPath))
                out.write(response)
                out.close()
            }.onSuccess {
                listener.onResponse(FileResponse(downloadPath))
            }.onFailure {
                // Any failure opening or writing the file is reported as a FileResponse with a
                // null path; errorListener is not called.
                listener.onResponse(FileResponse(null))
            }
        }
    }

    public override fun getParams(): Map<String, String> {
        return getParams()
    }
}
