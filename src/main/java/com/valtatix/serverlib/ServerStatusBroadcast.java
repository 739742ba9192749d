/*
 * Announces the stages of a map download as broadcasts: start, finish and error. Each method
 * builds a fresh Intent carrying only an action string, plus a name extra on start, and sends it
 * through the held Context. Receivers filter on the ACTION_ constants.
 */
package com.valtatix.serverlib;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ServerStatusBroadcast {
    public static final String ACTION_DOWNLOAD_MAP_ERROR = "DOWNLOAD_MAP_ERROR";
    public static final String ACTION_FINISH_DOWNLOAD_MAP = "FINISH_DOWNLOAD_MAP";
    public static final String ACTION_START_DOWNLOAD_MAP = "START_DOWNLOAD_MAP";
    /**
     * Extra key under which startDownloadMap puts its ccName; the finish and error intents carry
     * no extras.
     */
    public static final String PARAM_CC_NAME = "CC_NAME";
    public static final Companion Companion = new Companion(null);

    private final Context context;

    public ServerStatusBroadcast(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void startDownloadMap(String ccName) {
        Intrinsics.checkNotNullParameter(ccName, "ccName");
        Context context = this.context;
        Intent intent = new Intent(ACTION_START_DOWNLOAD_MAP);
        intent.putExtra(PARAM_CC_NAME, ccName);
        context.sendBroadcast(intent);
    }

    public final void finishDownloadMap() {
        this.context.sendBroadcast(new Intent(ACTION_FINISH_DOWNLOAD_MAP));
    }

    public final void downloadMapError() {
        this.context.sendBroadcast(new Intent(ACTION_DOWNLOAD_MAP_ERROR));
    }

    /**
     * Holds nothing: the constants live as static fields on the outer class.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
