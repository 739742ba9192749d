/*
 * Room implementation of AppDatabase. It lazily creates one DAO of each kind, empties both tables
 * in a transaction, and builds the open helper that creates and checks the schema. RoomOpenHelper
 * calls the anonymous delegate: createAllTables and onCreate for a new file, dropAllTables on
 * destructive migration, and onValidateSchema to compare the real tables with the expected ones.
 * onOpen runs each time the database opens; it stores the handle and starts the invalidation
 * tracker. The registered callbacks, including the one added in AppDatabase.getInstance, are run
 * from onCreate, onOpen and dropAllTables.
 */
package com.dorravel.smart.data.room;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import device.DeviceDao;
import device.DeviceDaoImpl;

import favorite.data.FavoriteCcDao;
import favorite.data.FavoriteCcDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wiring for the tables my_device_info and favorite_cc_info. The CREATE statements, the checks in
 * onValidateSchema and the hash strings must change together.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO is created at most once, on first request, and then cached. volatile lets the
     * unsynchronized read see a completed object.
     */
    public volatile FavoriteCcDaoImpl _favoriteCcDao;
    public volatile DeviceDaoImpl _deviceDao;

    @Override
    public final FavoriteCcDao favoriteCcDao() {
        FavoriteCcDao favoriteCcDao;
        // Once the DAO exists this fast path takes no lock. Otherwise the check is repeated inside
        // synchronized so two threads cannot both create one.
        if (this._favoriteCcDao != null) {
            return this._favoriteCcDao;
        }
        synchronized (this) {
            if (this._favoriteCcDao == null) {
                this._favoriteCcDao = new FavoriteCcDaoImpl(this);
            }
            favoriteCcDao = this._favoriteCcDao;
        }
        return favoriteCcDao;
    }

    @Override
    public final DeviceDao deviceDao() {
        DeviceDao deviceDao;
        // Same lazy, locked creation as favoriteCcDao, sharing the same lock on this database
        // object.
        if (this._deviceDao != null) {
            return this._deviceDao;
        }
        synchronized (this) {
            if (this._deviceDao == null) {
                this._deviceDao = new DeviceDaoImpl(this);
            }
            deviceDao = this._deviceDao;
        }
        return deviceDao;
    }

    /**
     * Empties both tables in one transaction (RoomDatabase requires it).
     */
    @Override
    public final void clearAllTables() {
        // Throws if called on the main thread, because the deletes run synchronously.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes commit together or not at all. endTransaction in finally rolls back
            // when setTransactionSuccessful was not reached.
            super.beginTransaction();
            db.execSQL("DELETE FROM `my_device_info`");
            db.execSQL("DELETE FROM `favorite_cc_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1. The two hash strings passed after the delegate are compared with the
        // hash stored in room_master_table when the database opens; the first must equal the value
        // written in createAllTables.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `my_device_info`");
                db.execSQL("DROP TABLE IF EXISTS `favorite_cc_info`");
                // After both tables are dropped, each registered callback gets
                // onDestructiveMigration. mCallbacks may be null when no callbacks were added.
                List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes any full-text-search sync triggers before a migration runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public final void createAllTables(SupportSQLiteDatabase db) {
                // my_device_info has the composite primary key (signin_id, device_addr), and every
                // column is NOT NULL. The column order is quoted with backticks because ORDER is
                // an SQL keyword.
                db.execSQL("CREATE TABLE IF NOT EXISTS `my_device_info` (`signin_id` TEXT NOT NULL, `device_addr` TEXT NOT NULL, `device_name` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`signin_id`, `device_addr`))");
                // favorite_cc_info is keyed by (ccid, signin_id, device_addr), so the same ccid
                // can appear once for each sign-in and device pair. All values, including distance
                // and date, are stored as TEXT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `favorite_cc_info` (`ccid` TEXT NOT NULL, `signin_id` TEXT NOT NULL, `device_addr` TEXT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `distance` TEXT NOT NULL, `country_code` TEXT NOT NULL, `state_code` TEXT NOT NULL, `cs_count` TEXT NOT NULL, `mile` TEXT NOT NULL, `date` TEXT NOT NULL, `update_date` TEXT NOT NULL, `update_yn` TEXT NOT NULL, PRIMARY KEY(`ccid`, `signin_id`, `device_addr`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash in a fixed row of room_master_table. INSERT OR REPLACE
                // keeps that row single on repeated runs.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '12676ee54ff02559d866a55cdd768c26')");
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase db) {
                // Runs each registered callback's onCreate after the tables exist; this is where
                // InsertOnCreateCallback's seeding starts for a new file.
                List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase db) {
                // The handle is stored before the invalidation tracker and the open callbacks run.
                AppDatabase_Impl.this.mDatabase = db;
                // Starts change tracking on this handle, so observers of my_device_info and
                // favorite_cc_info can be told when those tables change.
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                List<? extends RoomDatabase.Callback> list = AppDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Column arguments are name, type, NOT NULL flag, primary key position, default
                // value and a created-from marker. Key positions are 1 for signin_id, 2 for
                // device_addr and 0 for non-key columns. These must match the CREATE statement
                // exactly, or validation fails.
                HashMap deviceColumns = new HashMap(4);
                deviceColumns.put("signin_id", new TableInfo.Column("signin_id", "TEXT", true, 1, null, 1));
                deviceColumns.put("device_addr", new TableInfo.Column("device_addr", "TEXT", true, 2, null, 1));
                deviceColumns.put("device_name", new TableInfo.Column("device_name", "TEXT", true, 0, null, 1));
                deviceColumns.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
                HashSet deviceForeignKeys = new HashSet(0);
                HashSet deviceIndices = new HashSet(0);
                TableInfo expectedDevice = new TableInfo("my_device_info", deviceColumns, deviceForeignKeys, deviceIndices);
                TableInfo foundDevice = TableInfo.read(db, "my_device_info");
                // TableInfo.read inspects the real table. On any mismatch this returns a failure
                // showing both descriptions, and favorite_cc_info is not checked.
                if (!expectedDevice.equals(foundDevice)) {
                    return new RoomOpenHelper.ValidationResult(false, "my_device_info(com.dorravel.smart.data.room.mydeviceinfo.MyDeviceInfo).\n Expected:\n" + expectedDevice + "\n Found:\n" + foundDevice);
                }
                // The same check for favorite_cc_info, with key positions 1 to 3 for ccid,
                // signin_id and device_addr.
                HashMap favoriteColumns = new HashMap(13);
                favoriteColumns.put("ccid", new TableInfo.Column("ccid", "TEXT", true, 1, null, 1));
                favoriteColumns.put("signin_id", new TableInfo.Column("signin_id", "TEXT", true, 2, null, 1));
                favoriteColumns.put("device_addr", new TableInfo.Column("device_addr", "TEXT", true, 3, null, 1));
                favoriteColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                favoriteColumns.put("address", new TableInfo.Column("address", "TEXT", true, 0, null, 1));
                favoriteColumns.put("distance", new TableInfo.Column("distance", "TEXT", true, 0, null, 1));
                favoriteColumns.put("country_code", new TableInfo.Column("country_code", "TEXT", true, 0, null, 1));
                favoriteColumns.put("state_code", new TableInfo.Column("state_code", "TEXT", true, 0, null, 1));
                favoriteColumns.put("cs_count", new TableInfo.Column("cs_count", "TEXT", true, 0, null, 1));
                favoriteColumns.put("mile", new TableInfo.Column("mile", "TEXT", true, 0, null, 1));
                favoriteColumns.put("date", new TableInfo.Column("date", "TEXT", true, 0, null, 1));
                favoriteColumns.put("update_date", new TableInfo.Column("update_date", "TEXT", true, 0, null, 1));
                favoriteColumns.put("update_yn", new TableInfo.Column("update_yn", "TEXT", true, 0, null, 1));
                HashSet favoriteForeignKeys = new HashSet(0);
                HashSet favoriteIndices = new HashSet(0);
                TableInfo expectedFavorite = new TableInfo("favorite_cc_info", favoriteColumns, favoriteForeignKeys, favoriteIndices);
                TableInfo foundFavorite = TableInfo.read(db, "favorite_cc_info");
                if (!expectedFavorite.equals(foundFavorite)) {
                    return new RoomOpenHelper.ValidationResult(false, "favorite_cc_info(com.dorravel.smart.data.room.favoriteccinfo.FavoriteCCInfo).\n Expected:\n" + expectedFavorite + "\n Found:\n" + foundFavorite);
                }
                // Reached only when both tables matched.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "12676ee54ff02559d866a55cdd768c26", "ce51c8e7fec3d07e9b4c4c088f33978c");
        Context context = config.context;
        String name = config.name;
        // A null context in the configuration ends in an IllegalArgumentException instead of a
        // helper.
        if (context != null) {
            // The context, file name, the RoomOpenHelper as callback and two false flags go to the
            // configured factory, which builds the actual SQLite helper.
            return config.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(context, name, openHelper, false, false));
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Tracks changes to the two tables, with no shadow tables and no views, as the two empty
        // maps show.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "my_device_info", "favorite_cc_info");
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations are declared.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Neither DAO needs type converters, so each maps to an empty list.
        HashMap hashMap = new HashMap();
        hashMap.put(DeviceDao.class, Collections.emptyList());
        hashMap.put(FavoriteCcDao.class, Collections.emptyList());
        return hashMap;
    }
}
