/*
 * Constructs the WearableBleManager for one WearableDevice when its lazy delegate is first read.
 * It uses the captured Context, the BluetoothDevice given to the WearableDevice constructor and
 * the owning device, which implements WearableBleManager.Callback. The cached manager then serves
 * connect, disconnect, file sending and the request methods.
 */
package com.valtatix.devicelib.core.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.valtatix.devicelib.core.service.device.wearable.WearableBleManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class WearableDevice$wearableBleManager$2 extends Lambda<WearableBleManager> implements Function0<WearableBleManager> {
    public final Context $context;
    public final BluetoothDevice $device;
    public final WearableDevice this$0;

    public WearableDevice$wearableBleManager$2(Context context, BluetoothDevice device, WearableDevice wearableDevice) {
        super(0);
        this.$context = context;
        this.$device = device;
        this.this$0 = wearableDevice;
    }

    @Override
    public final WearableBleManager invoke() {
        return new WearableBleManager(this.$context, this.$device, this.this$0);
    }
}
