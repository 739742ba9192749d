/*
 * Gives any Context the one DataStore of DeviceLibStatus, saved through DeviceLibStatusSerializer.
 * The static getter reads a read-only property delegate from androidx.datastore. That delegate
 * builds the store on first access and returns the same instance afterward.
 */
package com.valtatix.devicelib.core.support.datastore;

import android.content.Context;

import androidx.datastore.core.DataStore;

import com.dorravel.devicelib.datastore.DeviceLibStatus;

import kotlin.jvm.internal.Intrinsics;

import kotlin.properties.ReadOnlyProperty;

import kotlin.reflect.KProperty;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.PropertyReference1Impl;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import androidx.datastore.DataStoreDelegateKt;

public final class DataStoreKt {
    /**
     * Property metadata that the delegate's getValue receives alongside the Context; it describes
     * the getter below.
     */
    public static final KProperty<Object>[] $$delegatedProperties = new KProperty[]{new PropertyReference1Impl(DataStoreKt.class, "deviceLibStatusDataStore", "getDeviceLibStatusDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 1)};
    /**
     * Data is stored under this file name. Renaming it leaves previously saved status unread, and
     * reads then start from the default. The last three arguments are the delegate's defaults.
     */
    private static final ReadOnlyProperty deviceLibStatusDataStore$delegate = DataStoreDelegateKt.dataStore("device_lib_prefs.pb", DeviceLibStatusSerializer.INSTANCE, null,
            context -> CollectionsKt.emptyList(), CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null))));

    public static final DataStore<DeviceLibStatus> getDeviceLibStatusDataStore(Context context) {
        // The "<this>" label marks the Context as the receiver of a Kotlin extension property;
        // null is rejected before the delegate runs.
        Intrinsics.checkNotNullParameter(context, "<this>");
        return (DataStore) deviceLibStatusDataStore$delegate.getValue(context, $$delegatedProperties[0]);
    }
}
