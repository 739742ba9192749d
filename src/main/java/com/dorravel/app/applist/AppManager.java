package com.dorravel.app.applist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dorravel.app.notification.AppList;

import java.util.Map;

import app.core.util.AppContext;

/** Keeps the app list (AppList) up to date with the apps installed on the phone. */
public class AppManager {

    private static AppManager instance;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** Each installed app not yet listed gets the next number after MaxApp; the list is then saved. */
    public void refreshAppInfo() {
        AppList appList = AppList.getInstance();
        synchronized (appList) {
            Map<Object, Object> list = appList.getAppList();
            Object maxApp = list.get("MaxApp");
            int max = maxApp == null ? 0 : Integer.parseInt(maxApp.toString());
            int before = max;
            PackageManager packageManager = AppContext.context.getPackageManager();
            for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
                if (!list.containsValue(app.packageName)) {
                    max++;
                    list.put(max, app.packageName);
                }
            }
            if (max != before) {
                list.put("MaxApp", max);
                appList.saveAppList(list);
            }
        }
    }
}
