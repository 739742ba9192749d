/*
 * Downloads update files one at a time through Volley and reports each result to the listeners in
 * callbacks. Each request method builds a file URL and a target path and enqueues a FileRequest;
 * the first enqueue while idle sets isProcessing and starts the pump in addToVolleyQueue, which
 * sends only the head of requestQueue. When Volley answers through onResponse or onErrorResponse,
 * the head is removed and the pump sends the next request, so the head is the request in flight.
 * The pump stops when the queue empties, or when the network stays down through its retries, which
 * also empties the queue.
 */
package com.valtatix.serverlib.source.gbsmart

import android.content.Context
import android.net.Uri
import com.android.volley.Response
import com.android.volley.VolleyError
import com.valtatix.serverlib.source.response.volley.FileRequest
import com.valtatix.serverlib.source.response.volley.FileResponse
import com.valtatix.serverlib.support.network.VolleySingleton
import com.valtatix.serverlib.support.tool.NetworkConnectionCheck
import timber.log.Timber
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FileServer(private val context: Context, var isAutoUpdateAllowed: Boolean = false) : Response.ErrorListener, Response.Listener<FileResponse> {

    private val volley: VolleySingleton by lazy {
        VolleySingleton.getInstance(context)
    }
    /**
     * Holds pending downloads; the head is the one currently sent to Volley and is removed only
     * after its response or error arrives.
     */
    private val requestQueue = ConcurrentLinkedQueue<FileRequest>()
    private val connectionCheck = NetworkConnectionCheck(context)
    /**
     * True while the pump runs; it blocks a second pump from starting and goes back to false only
     * when the queue runs empty or the retries give up.
     */
    private val isProcessing = AtomicBoolean(false)
    /**
     * Counts consecutive one-second waits for a connection; it returns to zero as soon as a
     * connection is seen or the retries give up.
     */
    private val disconnectionRetry = AtomicInteger(0)
    var callbacks: MutableSet<Callback> = LinkedHashSet()

    /**
     * Base locations that the request methods extend with a file name.
     */
    companion object {
        private const val URL_COURSE_CSV = "https://files.example/app/cc/csv"
        private const val URL_UPDATE_BIN = "https://cdn.example/G3Manager/AutoUpdate/slope/slope_mobile/"
        private const val URL_UPDATE_DEC = "https://cdn.example/G3Manager/AutoUpdate/w10/dec/"
        private const val URL_UPDATE_GBC = "https://cdn.example/G3Manager/AutoUpdate/gbc/"
        private const val URL_UPDATE_XG7 = "https://cdn.example/G3Manager/AutoUpdate/xg7/"

    }

    interface Callback {
        fun onConnectionRefused() {}
        fun onWriteFileError() {}
        fun onFileDownloadErrorResponse(statusCode: String?) {}
        fun onDownloadCompletedXg7File(filePath: String) {}
        fun onDownloadCompletedGbcFile(filePath: String) {}
        fun onDownloadCompletedDecFile(filePath: String) {}
        fun onDownloadCompletedBinFile(filePath: String) {}
        fun onResponseLatestAppVersion(latestAppVersion: String?) {}
    }

    /**
     * Called by Volley for the failed head request. Listeners are notified only while the queue is
     * non-empty, with statusCode left empty if the error has no network response; the head is then
     * dropped and the next request sent, so one failed download does not stop the rest.
     */
    override fun onErrorResponse(error: VolleyError?) {
        Timber.d("error ${error?.message}")
        var statusCode = ""
        error?.networkResponse?.let {
            statusCode = it.statusCode.toString()
            Timber.d("statusCode ${it.statusCode}")
            Timber.d("networkTimeMs ${it.networkTimeMs}")
        }
        if (requestQueue.size > 0) {
            for (callback in callbacks) {
                callback.onFileDownloadErrorResponse(statusCode)
            }
        }
        requestQueue.poll()
        addToVolleyQueue()
    }

    /**
     * Called by Volley for the head request. An empty downloadPath is reported as a write failure;
     * otherwise the request type picks which completion callback runs, and a type without a branch
     * notifies no one. Either way the head is removed and the next request sent.
     */
    override fun onResponse(response: FileResponse) {
        Timber.d("onResponse")
        if (response.downloadPath.isEmpty()) {
            for (callback in callbacks) {
                callback.onWriteFileError()
            }
        } else {
            when (response.requestType) {
                FileRequest.RequestType.REQUEST_UPDATE_XG7 -> {
                    for (callback in callbacks) {
                        callback.onDownloadCompletedXg7File(response.downloadPath)
                    }
                }
                FileRequest.RequestType.REQUEST_UPDATE_GBC -> {
                    for (callback in callbacks) {
                        callback.onDownloadCompletedGbcFile(response.downloadPath)
                    }
                }
                FileRequest.RequestType.REQUEST_UPDATE_DEC -> {
                    for (callback in callbacks) {
                        callback.onDownloadCompletedDecFile(response.downloadPath)
                    }
                }
                FileRequest.RequestType.REQUEST_UPDATE_BIN -> {
                    for (callback in callbacks) {
                        callback.onDownloadCompletedBinFile(response.downloadPath)
                    }
                }
                else -> {}
            }
        }

        requestQueue.poll()
        addToVolleyQueue()
    }

    private fun addToVolleyQueue() {
        // No request is sent while this connectivity status is false.
        if(connectionCheck.status.value) {
            disconnectionRetry.set(0)
            // Sending only the head keeps downloads sequential; an empty queue ends the pump by
            // clearing isProcessing, so the next addRequestQueue can start it again.
            requestQueue.peek()?.let {
                volley.addToRequestQueue(it)
            } ?: run {
                isProcessing.set(false)
            }
        } else {
            // 네트워크 연결 대기 후 최대 5회 재시도
            CoroutineScope(Dispatchers.Default).launch {
                delay(1000)
                // Traced with the network still down: each failed check waits one second and then
                // increments the counter, counts 1 to 4 lead to another check, and the fifth
                // increment reaches 5 and gives up after five failed checks and about five
                // seconds.
                if (disconnectionRetry.addAndGet(1) < 5) {
                    Timber.d("Request Retry")
                    addToVolleyQueue()
                } else {
                    Timber.d("Request Failed ${requestQueue.size}")
                    disconnectionRetry.set(0)
                    // Giving up discards every pending download and calls onConnectionRefused once
                    // for each listener.
                    requestQueue.clear()
                    isProcessing.set(false)
                    for (callback in callbacks) {
                        callback.onConnectionRefused()
                    }
                }
            }
        }
    }

    //XG7 파일 다운로드 요청
    fun requestXg7File(ccid: String, path: String) {
        // appendPath adds the name as one path segment; for example, ccid 123 gives 123.xg7 under
        // the XG7 base URL, and the file is written to path/123.xg7.
        val url = Uri.parse(URL_UPDATE_XG7).buildUpon()
                .appendPath("${ccid}.xg7")
                .build().toString()
        addRequestQueue(FileRequest.RequestType.REQUEST_UPDATE_XG7 , url, "$path/$ccid.xg7")
    }


    //clubG 파일 다운로드 요청
    fun requestGbcFile(ccid: String, path: String) {
        val url = Uri.parse(URL_UPDATE_GBC).buildUpon()
                .appendPath("${ccid}.gbc")
                .build().toString()
        addRequestQueue(FileRequest.RequestType.REQUEST_UPDATE_GBC , url, "$path/$ccid.gbc")

    }

    //dec 파일 다운로드 요청
    fun requestDecFile(ccid: String, csCount: String, path: String) {
        // With ccid 123 and csCount 2 the file name is 123_2.dec, used both in the URL and in the
        // target path.
        val url = Uri.parse(URL_UPDATE_DEC).buildUpon()
                .appendPath("${ccid}_${csCount}.dec")
                .build().toString()
        addRequestQueue(FileRequest.RequestType.REQUEST_UPDATE_DEC , url, "$path/${ccid}_$csCount.dec")

    }

    //bin 파일 다운로드 요청
    fun requestBinFile(ccid: String, country: String, state: String, path: String) {
        // Only country 2 adds the state to the folder name: country 2 with state 5 gives L2_5,
        // while country 1 gives L1 and ignores state.
        val dirName = if(country == "2") {
            "L2_$state"
        } else {
            "L$country"
        }
        val url = Uri.parse(URL_UPDATE_BIN).buildUpon()
                .appendPath(dirName)
                .appendPath("${ccid}_cb_4M.bin")
                .build().toString()
        addRequestQueue(FileRequest.RequestType.REQUEST_UPDATE_BIN , url, "$path/${ccid}_cb_4M.bin")
    }

    private fun addRequestQueue(requestType: FileRequest.RequestType, url: String, filePath: String) {
        // This FileServer is passed as both listeners, so the result comes back to onResponse or
        // onErrorResponse.
        val request = FileRequest(requestType, url, filePath, this, this)
        // Only the head is compared. The new request is dropped when the head has the same URL,
        // and appended otherwise.
        requestQueue.peek().let {
            // For example, with queue [A, B], adding B again gives [A, B, B], while adding A again
            // is dropped even though A may be the request already downloading.
            if (it == null || it.requestUrl != url) {
                requestQueue.offer(request)
            }
        }

        // compareAndSet lets only one caller start the pump; while it runs, new requests wait in
        // the queue and are sent as earlier ones finish.
        if(isProcessing.compareAndSet(false, true)) {
            addToVolleyQueue()
        }
    }

}
