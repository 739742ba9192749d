/*
 * Downloads a URL's body as raw bytes and saves it to a local file. parseNetworkResponse keeps the
 * response headers and passes the body through unchanged. deliverResponse then writes the body on
 * an IO coroutine and tells the listener the outcome, tagged with requestType so one listener can
 * tell several downloads apart.
 */
package com.valtatix.serverlib.source.response.volley

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FileRequest(
    val requestType: RequestType,
    url: String,
    private val downloadPath: String,
    private val listener: Response.Listener<FileResponse>,
    errorListener: Response.ErrorListener,
    connectionTimeout: Int = 6000,
    maxRetry: Int = 5
) : BaseRequest<ByteArray>(url, errorListener, connectionTimeout, maxRetry) {
  var responseHeaders: Map<String, String>? = null

  init {
    // Caching is turned off, so each request fetches a fresh body instead of a stored copy.
    setShouldCache(false)
  }

  enum class RequestType {
    REQUEST_UPDATE_XG7, REQUEST_UPDATE_GBC, REQUEST_UPDATE_BIN, REQUEST_UPDATE_DEC,
  }

  // Writes the body to downloadPath in the background; an empty path reports a failed write.
  override fun deliverResponse(response: ByteArray) {
    // A new scope is made on each call, so the listener runs on an IO thread, not the main thread.
    CoroutineScope(Dispatchers.IO).launch {
      val result = runCatching {
        FileOutputStream(File(downloadPath)).use { outStream ->
          outStream.write(response)
        }
      }

      result.onSuccess {
        listener.onResponse(
          FileResponse(
            requestType,
            downloadPath
          )
        )
      }
      // A write failure still goes to onResponse, not the error listener. Callers must check for
      // the empty path.
      result.onFailure {
        listener.onResponse(
          FileResponse(
            requestType,
            ""
          )
        )
      }
    }
  }

  override fun getParams(): Map<String, String>? {
    return super.getParams()
  }

  override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray> {
    // The headers are kept only for callers to read. Nothing in this class reads them.
    responseHeaders = response.headers
    return Response.success<ByteArray>(response.data, HttpHeaderParser.parseCacheHeaders(response))
  }
}
