package com.dorravel.app.notification;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import app.core.util.AppContext;

/**
 * The apps whose notifications go to the watch, each under a number: key "MaxApp" holds the highest
 * number in use, every other key is a number and its value the app's package name. The two
 * messages the app makes itself stand in it under names of their own. Kept in a file of the app.
 */
public class AppList {

    private static final String TAG = AppList.class.getSimpleName();
    public static final String BATTERYLOW_APPID = "com.dorravel.main.batterylow";
    public static final String SMSRESULT_APPID = "com.dorravel.main.smsresult";
    private static final String FILE = "app_list";

    private static AppList instance;
    private Map<Object, Object> appList;

    public static synchronized AppList getInstance() {
        if (instance == null) {
            instance = new AppList();
        }
        return instance;
    }

    /** The list itself (empty before the first save); callers change it and hand it to saveAppList. */
    @SuppressWarnings("unchecked")
    public synchronized Map<Object, Object> getAppList() {
        if (appList == null) {
            appList = new HashMap<>();
            File file = new File(AppContext.context.getFilesDir(), FILE);
            if (file.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    appList = (Map<Object, Object>) in.readObject();
                } catch (IOException | ClassNotFoundException e) {
                    Log.w(TAG, "unreadable app list: " + e);
                }
            }
        }
        return appList;
    }

    public synchronized void saveAppList(Map<Object, Object> list) {
        appList = list;
        try (ObjectOutputStream out = new ObjectOutputStream(
                new FileOutputStream(new File(AppContext.context.getFilesDir(), FILE)))) {
            out.writeObject(new HashMap<>(list));
        } catch (IOException e) {
            Log.w(TAG, "app list not saved: " + e);
        }
    }
}
