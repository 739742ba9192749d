/*
 * Room database for the favorite_cc_info and my_device_info tables, exposing one DAO for each.
 * getInstance creates a single database named dorravel-smart-db on first use, using double-checked
 * locking. It attaches InsertOnCreateCallback so that the first creation of the file runs the
 * seeding step.
 */
package com.dorravel.smart.data.room;

import android.content.Context;

import androidx.room.RoomDatabase;

import device.DeviceDao;

import favorite.data.FavoriteCcDao;

import kotlin.jvm.internal.Intrinsics;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * volatile, so a thread taking the unlocked fast path sees a fully published instance.
     */
    public static volatile AppDatabase INSTANCE = null;
    public static final Companion companion = new Companion();

    public abstract FavoriteCcDao favoriteCcDao();

    public abstract DeviceDao deviceDao();

    public static AppDatabase getInstance(Context context) {
        return companion.getInstance(context);
    }

    public static final class Companion {
        public final AppDatabase getInstance(Context context) {
            AppDatabase current;
            Intrinsics.checkNotNullParameter(context, "context");
            AppDatabase instance = AppDatabase.INSTANCE;
            if (instance == null) {
                // The field is read again under the lock, so a second caller that waited here
                // finds the instance the first one built and builds nothing.
                synchronized (this) {
                    current = AppDatabase.INSTANCE;
                    if (current == null) {
                        RoomDatabase.Builder<AppDatabase> builder = new RoomDatabase.Builder<>(context, AppDatabase.class, "dorravel-smart-db");
                        InsertOnCreateCallback insertOnCreateCallback = new InsertOnCreateCallback(context);
                        // The callback is added before the build, so it is attached from the first
                        // open.
                        builder.addCallback(insertOnCreateCallback);
                        current = builder.build();
                        AppDatabase.INSTANCE = current;
                    }
                    instance = current;
                }
            }
            return instance;
        }
    }
}
