package com.dorravel.smart.data.room;

import android.content.Context;

import device.DeviceDao;
import device.DeviceDaoImpl;

import f1.j_2;
import f1.o_2;
import f1.p_2;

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
 * g and the hash strings must change together.
 */
public final class AppDatabase_Impl extends AppDatabase {
    public volatile FavoriteCcDaoImpl _deviceInfoDao;
    public volatile DeviceDaoImpl _favoriteCcDao;

    /**
     * Creates one DAO per database lazily. The volatile field lets the unlocked check skip the
     * lock, and the locked re-check prevents a second instance.
     */
    @Override
    public final FavoriteCcDao deviceInfoDao() {
        FavoriteCcDao favoriteCcDao;
        if (this._deviceInfoDao != null) {
            return this._deviceInfoDao;
        }
        synchronized (this) {
            if (this._deviceInfoDao == null) {
                this._deviceInfoDao = new FavoriteCcDaoImpl(this);
            }
            favoriteCcDao = this._deviceInfoDao;
        }
        return favoriteCcDao;
    }

    /**
     * Same single-instance pattern as the getter above.
     */
    @Override
    public final DeviceDao favoriteCcDao() {
        DeviceDao deviceDao;
        if (this._favoriteCcDao != null) {
            return this._favoriteCcDao;
        }
        synchronized (this) {
            if (this._favoriteCcDao == null) {
                this._favoriteCcDao = new DeviceDaoImpl(this);
            }
            deviceDao = this._favoriteCcDao;
        }
        return deviceDao;
    }

    @Override
    public final j1.b_2 e(f1.d_2 config) {
        p_2 openHelper = new p_2(config, new p_2.a_2(1) {
            @Override
            public final void b(k1.a_2 db) {
                // Both tables are dropped here, so all their rows are lost when this path runs.
                db.f("DROP TABLE IF EXISTS `my_device_info`");
                db.f("DROP TABLE IF EXISTS `favorite_cc_info`");
                List<o_2.b_2> list = AppDatabase_Impl.this.g;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.g.get(i).getClass();
                    }
                }
            }

            @Override
            public final void f(k1.a_2 db) {
                h1.c.a(db);
            }

            @Override
            public final void a(k1.a_2 db) {
                // `order` is backquoted because ORDER is an SQL keyword. The composite key allows
                // one row per signin_id and device_addr pair.
                db.f("CREATE TABLE IF NOT EXISTS `my_device_info` (`signin_id` TEXT NOT NULL, `device_addr` TEXT NOT NULL, `device_name` TEXT NOT NULL, `order` INTEGER NOT NULL, PRIMARY KEY(`signin_id`, `device_addr`))");
                // Every column is TEXT NOT NULL, including distance, cs_count and the dates. The
                // key spans ccid, signin_id and device_addr.
                db.f("CREATE TABLE IF NOT EXISTS `favorite_cc_info` (`ccid` TEXT NOT NULL, `signin_id` TEXT NOT NULL, `device_addr` TEXT NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `distance` TEXT NOT NULL, `country_code` TEXT NOT NULL, `state_code` TEXT NOT NULL, `cs_count` TEXT NOT NULL, `mile` TEXT NOT NULL, `date` TEXT NOT NULL, `update_date` TEXT NOT NULL, `update_yn` TEXT NOT NULL, PRIMARY KEY(`ccid`, `signin_id`, `device_addr`))");
                db.f("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first string passed to the helper below.
                db.f("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '12676ee54ff02559d866a55cdd768c26')");
            }

            @Override
            public final void c(k1.a_2 db) {
                // Passes the new database to each registered callback's creation hook. This is
                // where InsertOnCreateCallback starts seeding.
                List<o_2.b_2> list = AppDatabase_Impl.this.g;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.g.get(i).a(db);
                    }
                }
            }

            @Override
            public final void d(k1.a_2 db) {
                // The handle is stored before j(db) and the open callbacks run.
                AppDatabase_Impl.this.a = db;
                AppDatabase_Impl.this.j(db);
                List<o_2.b_2> list = AppDatabase_Impl.this.g;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.g.get(i).b(db);
                    }
                }
            }

            @Override
            public final void e() {
            }

            @Override
            public final p_2.b_2 g(k1.a_2 db) {
                HashMap deviceColumns = new HashMap(4);
                // Each column entry gives its name, its type, a not-null flag and its primary-key
                // position. Example: signin_id is 1 and device_addr is 2, matching PRIMARY
                // KEY(`signin_id`, `device_addr`). Non-key columns use 0.
                deviceColumns.put("signin_id", new h1.d_2.a_2("signin_id", "TEXT", true, 1, null, 1));
                deviceColumns.put("device_addr", new h1.d_2.a_2("device_addr", "TEXT", true, 2, null, 1));
                deviceColumns.put("device_name", new h1.d_2.a_2("device_name", "TEXT", true, 0, null, 1));
                deviceColumns.put("order", new h1.d_2.a_2("order", "INTEGER", true, 0, null, 1));
                // No foreign keys or indices are expected. Adding either to the CREATE SQL also
                // needs entries here, or validation fails.
                HashSet deviceForeignKeys = new HashSet(0);
                HashSet deviceIndices = new HashSet(0);
                h1.d_2 expectedDevice = new h1.d_2("my_device_info", deviceColumns, deviceForeignKeys, deviceIndices);
                h1.d_2 foundDevice = h1.d_2.a(db, "my_device_info");
                // A mismatch returns false with both table descriptions instead of throwing.
                if (!expectedDevice.equals(foundDevice)) {
                    return new p_2.b_2("my_device_info(com.dorravel.smart.data.room.mydeviceinfo.MyDeviceInfo).\n Expected:\n" + expectedDevice + "\n Found:\n" + foundDevice, false);
                }
                HashMap favoriteColumns = new HashMap(13);
                // Key positions 1 to 3 follow PRIMARY KEY(`ccid`, `signin_id`, `device_addr`).
                favoriteColumns.put("ccid", new h1.d_2.a_2("ccid", "TEXT", true, 1, null, 1));
                favoriteColumns.put("signin_id", new h1.d_2.a_2("signin_id", "TEXT", true, 2, null, 1));
                favoriteColumns.put("device_addr", new h1.d_2.a_2("device_addr", "TEXT", true, 3, null, 1));
                favoriteColumns.put("name", new h1.d_2.a_2("name", "TEXT", true, 0, null, 1));
                favoriteColumns.put("address", new h1.d_2.a_2("address", "TEXT", true, 0, null, 1));
                favoriteColumns.put("distance", new h1.d_2.a_2("distance", "TEXT", true, 0, null, 1));
                favoriteColumns.put("country_code", new h1.d_2.a_2("country_code", "TEXT", true, 0, null, 1));
                favoriteColumns.put("state_code", new h1.d_2.a_2("state_code", "TEXT", true, 0, null, 1));
                favoriteColumns.put("cs_count", new h1.d_2.a_2("cs_count", "TEXT", true, 0, null, 1));
                favoriteColumns.put("mile", new h1.d_2.a_2("mile", "TEXT", true, 0, null, 1));
                favoriteColumns.put("date", new h1.d_2.a_2("date", "TEXT", true, 0, null, 1));
                favoriteColumns.put("update_date", new h1.d_2.a_2("update_date", "TEXT", true, 0, null, 1));
                favoriteColumns.put("update_yn", new h1.d_2.a_2("update_yn", "TEXT", true, 0, null, 1));
                HashSet favoriteForeignKeys = new HashSet(0);
                HashSet favoriteIndices = new HashSet(0);
                h1.d_2 expectedFavorite = new h1.d_2("favorite_cc_info", favoriteColumns, favoriteForeignKeys, favoriteIndices);
                h1.d_2 foundFavorite = h1.d_2.a(db, "favorite_cc_info");
                if (!expectedFavorite.equals(foundFavorite)) {
                    return new p_2.b_2("favorite_cc_info(com.dorravel.smart.data.room.favoriteccinfo.FavoriteCCInfo).\n Expected:\n" + expectedFavorite + "\n Found:\n" + foundFavorite, false);
                }
                // Reached only when both tables match their expected shape.
                return new p_2.b_2(null, true);
            }
        }, "12676ee54ff02559d866a55cdd768c26", "ce51c8e7fec3d07e9b4c4c088f33978c");
        Context context = config.b;
        String name = config.c;
        if (context != null) {
            // A null context cannot open the helper, so the exception below is thrown instead.
            return config.a.a(new j1.b_2.b_3(context, name, openHelper, false));
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public final j_2 d() {
        // Both table names are listed here, and any new table must be added to this list too.
        return new j_2(this, new HashMap(0), new HashMap(0), "my_device_info", "favorite_cc_info");
    }

    @Override
    public final List f() {
        return Arrays.asList(new g1.b_2[0]);
    }

    @Override
    public final Set<Class<? extends g1.a_2>> g() {
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> h() {
        // Both DAO classes are registered, each with an empty list.
        HashMap hashMap = new HashMap();
        hashMap.put(DeviceDao.class, Collections.emptyList());
        hashMap.put(FavoriteCcDao.class, Collections.emptyList());
        return hashMap;
    }
}
