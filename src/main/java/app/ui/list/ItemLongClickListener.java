/*
 * Handles a long press on a device row by passing that row's device to the adapter's
 * onItemClickAction. It returns true, so the press counts as consumed and no click follows it.
 */
package app.ui.list;

import android.view.View;

import app.data.Device;

import kotlin.jvm.internal.Intrinsics;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final DeviceAdapter adapter;
    public final Device device;

    public ItemLongClickListener(DeviceAdapter deviceAdapter, Device device) {
        super();

        this.adapter = deviceAdapter;
        this.device = device;
    }

    @Override
    public final boolean onLongClick(View view) {
        DeviceAdapter deviceAdapter = this.adapter;
        Device device = this.device;

        Intrinsics.checkNotNullParameter(deviceAdapter, "this$0");

        deviceAdapter.onItemClickAction.invoke(device);

        return true;
    }
}
