package com.valtatix.devicelib.core.support.datastore;

import android.content.Context;

import androidx.datastore.core.DataStore;

import com.dorravel.devicelib.datastore.DeviceLibStatus;

import kotlin.jvm.internal.Intrinsics;

import kotlin.properties.ReadOnlyProperty;

import kotlin.reflect.KProperty;

import n6.n_2;

import z3.a_2;

public final class DataStoreKt {
    public static final KProperty<Object>[] $$delegatedProperties = new KProperty[]{new n_2(DataStoreKt.class, "deviceLibStatusDataStore", "getDeviceLibStatusDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;")};
    /**
     * Data is stored under this file name. Renaming it leaves previously saved status unread, and
     * reads then start from the default.
     */
    private static final ReadOnlyProperty deviceLibStatusDataStore$delegate = a_2.D("device_lib_prefs.pb", DeviceLibStatusSerializer.INSTANCE);

    /**
     * Kotlin extension on Context: the receiver is null-checked under the name "<this>".
     */
    public static final DataStore<DeviceLibStatus> getDeviceLibStatusDataStore(Context context) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        return (DataStore) deviceLibStatusDataStore$delegate.getValue(context, $$delegatedProperties[0]);
    }
}
