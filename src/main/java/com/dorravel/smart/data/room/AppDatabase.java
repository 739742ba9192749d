package com.dorravel.smart.data.room;

import android.content.Context;

import device.DeviceDao;

import f1.o_2;

import favorite.data.FavoriteCcDao;

import java.util.ArrayList;

import n6.i_2;

public abstract class AppDatabase extends o_2 {
    /**
     * volatile so that a thread reading a non-null value also sees the fully built database.
     */
    public static volatile AppDatabase INSTANCE = null;
    public static final Companion companion = new Companion();

    public abstract FavoriteCcDao deviceInfoDao();

    public abstract DeviceDao favoriteCcDao();

    public static final class Companion {
        public final AppDatabase getInstance(Context context) {
            AppDatabase current;
            i_2.f(context, "context");
            AppDatabase instance = AppDatabase.INSTANCE;
            // The unlocked read skips the lock once the database exists. The re-read under the
            // lock stops two racing threads from each building one.
            if (instance == null) {
                synchronized (this) {
                    current = AppDatabase.INSTANCE;
                    if (current == null) {
                        o_2.a_2 builder = new o_2.a_2(context, AppDatabase.class, "dorravel-smart-db");
                        InsertOnCreateCallback insertOnCreateCallback = new InsertOnCreateCallback(context);
                        // The callback list may still be null, so it is created first. The
                        // callback is added before the build, so it is attached from the first
                        // open.
                        if (builder.d == null) {
                            builder.d = new ArrayList<>();
                        }
                        builder.d.add(insertOnCreateCallback);
                        current = (AppDatabase) builder.b();
                        AppDatabase.INSTANCE = current;
                    }
                    instance = current;
                }
            }
            return instance;
        }
    }
}
