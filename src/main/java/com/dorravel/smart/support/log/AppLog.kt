package com.dorravel.smart.support.log

import android.util.Log

/**
 * The app's logger. Messages without a tag of the caller's go under the app's own tag.
 */
object AppLog {
    private const val TAG = "DorraVel"

    @JvmStatic
    fun log(message: String?) {
        Log.d(TAG, "$message")
    }

    @JvmStatic
    fun log(tag: String, message: String?) {
        Log.d(tag, "$message")
    }

    @JvmStatic
    fun warn(tag: String, message: String?) {
        Log.w(tag, "$message")
    }

    @JvmStatic
    fun error(message: String?) {
        Log.e(TAG, "$message")
    }

    @JvmStatic
    fun error(tag: String, message: String?) {
        Log.e(tag, "$message")
    }
}
