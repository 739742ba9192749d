/*
 * Stand-in for the MediaTek wearable SDK's DataSyncController (a device SDK no registry serves),
 * which syncs data with the wearable. There is no wearable link on this host, so it does nothing.
 */
package com.mediatek.ctrl.sync;

import android.content.Context;

import com.mediatek.wearable.Controller;

public class DataSyncController extends Controller {
    private static DataSyncController instance;

    public static synchronized DataSyncController getInstance(Context context) {
        if (instance == null) {
            instance = new DataSyncController();
        }
        return instance;
    }
}
