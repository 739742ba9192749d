/*
 * The first getInstance call builds the queue, and later calls get that same instance whatever
 * context they pass.
 */
package com.valtatix.serverlib.support.network

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * One Volley request queue for the whole process, built on the application context.
 */
class VolleySingleton private constructor(context: Context) {

    companion object {
        @Volatile
        private var instance: VolleySingleton? = null

        @JvmStatic
        fun getInstance(context: Context): VolleySingleton {
            // The volatile field is read without a lock first, then checked again inside
            // synchronized, so two racing threads build only one instance.
            return instance ?: synchronized(this) {
                instance ?: VolleySingleton(context).also {
                    instance = it
                }
            }
        }
    }

    val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }
}
