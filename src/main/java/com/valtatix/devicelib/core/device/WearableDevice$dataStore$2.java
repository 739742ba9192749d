/*
 * Lazily supplies the shared status data store for a WearableDevice: invoke asks the
 * DeviceLibStatusDataStore companion for its instance using the captured Context, and it runs only
 * when the lazy delegate is first read.
 */
package com.valtatix.devicelib.core.device;

import android.content.Context;

import com.valtatix.devicelib.core.support.datastore.DeviceLibStatusDataStore;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class WearableDevice$dataStore$2 extends Lambda<DeviceLibStatusDataStore> implements Function0<DeviceLibStatusDataStore> {
    public final Context $context;

    public WearableDevice$dataStore$2(Context context) {
        super(0);
        this.$context = context;
    }

    @Override
    public final DeviceLibStatusDataStore invoke() {
        return DeviceLibStatusDataStore.Companion.getInstance(this.$context);
    }
}
