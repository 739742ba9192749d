package com.dorravel.app.notification;

import java.util.Arrays;
import java.util.HashSet;

import app.core.util.AppContext;

/**
 * Apps left off the block list when notification access is granted: the custom list, the phone's
 * call and message apps, whose notifications go to the watch from the start; and the ignore list,
 * this app and the system, which are never blocked.
 */
public class IgnoreList {

    private static IgnoreList instance;
    private final HashSet<String> customList = new HashSet<>(Arrays.asList(
            "com.android.phone", "com.android.server.telecom", "com.android.dialer", "com.google.android.dialer",
            "com.android.mms", "com.google.android.apps.messaging", "com.samsung.android.messaging"));
    private final HashSet<String> ignoreList = new HashSet<>();

    private IgnoreList() {
        ignoreList.add("android");
        ignoreList.add("com.android.systemui");
        ignoreList.add(AppContext.context.getPackageName());
    }

    public static synchronized IgnoreList getInstance() {
        if (instance == null) {
            instance = new IgnoreList();
        }
        return instance;
    }

    public HashSet<String> getCustomList() {
        return customList;
    }

    public HashSet<String> getIgnoreList() {
        return ignoreList;
    }
}
