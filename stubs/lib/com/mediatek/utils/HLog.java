/*
 * Stand-in for the MediaTek IoT SDK's HLog (a device SDK no registry serves), written from the demo's calls: it
 * writes to the Android log.
 */
package com.mediatek.utils;

import android.util.Log;

public final class HLog {
    private HLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
