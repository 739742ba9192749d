/*
 * Observes LiveData for a ScanGbFragment, with kind choosing the behavior: kind 0 treats each
 * value as the current WearableDevice and passes non-null ones to the view model, while any other
 * kind treats values as a BluetoothStatus and shows a message, also asking the system to enable
 * Bluetooth when it is off.
 */
package app.scan;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.dorravel.main.R;
import com.valtatix.devicelib.core.device.WearableDevice;
import com.valtatix.devicelib.core.support.bluetooth.BluetoothStatus;

import com.dorravel.smart.support.log.AppLog;

import kotlin.jvm.internal.Intrinsics;

import ui.hilt.MainFragment;

public final class BluetoothStatusObserver implements Observer {

    public BluetoothStatusObserver(ScanGbFragment _owner, int _kind) {
        this.kind = _kind;
        this.owner = _owner;
    }

    /**
     * Fixed at construction; 0 selects the device branch, every other value the Bluetooth-status
     * branch.
     */
    public final int kind;

    public final ScanGbFragment owner;

    @Override
    public final void onChanged(Object object) {
        switch (this.kind) {
            case 0:
                MainFragment scanGbFragment = this.owner;
                WearableDevice wearableDevice = (WearableDevice) object;
                int i = ScanGbFragment.DEFAULT_INDEX;
                // Throws if the owner was null at construction.
                Intrinsics.checkNotNullParameter(scanGbFragment, "this$0");
                // A null device is ignored, leaving the view model's device unchanged.
                if (wearableDevice != null) {
                    AppLog.log("currentDevice changed!");
                    scanGbFragment.getViewModel().setDevice(wearableDevice);
                    return;
                }
                return;
            default:
                ScanGbFragment fragment = this.owner;
                BluetoothStatus bluetoothStatus = (BluetoothStatus) object;
                int index = ScanGbFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // NOT_SUPPORTED is case 1 and BLUETOOTH_OFF case 2; BLUETOOTH_ON and null do
                // nothing.
                int statusCase = bluetoothStatus == BluetoothStatus.NOT_SUPPORTED ? 1 : bluetoothStatus == BluetoothStatus.BLUETOOTH_OFF ? 2 : -1;
                if (statusCase == 1) {
                    fragment.getDeps().show(R.string.error_bluetooth_not_supported);
                } else if (statusCase == 2) {
                    fragment.getDeps().show(R.string.pls_switch_bt_on);
                    // The answer to the enable request comes back through the fragment's
                    // resultLauncher.
                    fragment.resultLauncher.launch(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"));
                }
        }
    }
}
