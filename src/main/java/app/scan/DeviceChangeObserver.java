/*
 * Observes LiveData for a FindMyGbFragment; kind 0 logs and forwards each non-null WearableDevice
 * to the view model, while any other kind shows the already-connected message for whatever value
 * arrives.
 */
package app.scan;

import androidx.lifecycle.Observer;

import com.dorravel.main.R;
import com.valtatix.devicelib.core.device.WearableDevice;

import com.dorravel.smart.support.log.AppLog;

import kotlin.jvm.internal.Intrinsics;

import ui.hilt.MainFragment;

public final class DeviceChangeObserver implements Observer {

    public DeviceChangeObserver(FindMyGbFragment _owner, int _kind) {
        this.kind = _kind;
        this.owner = _owner;
    }

    /**
     * 0 selects the device branch; all other values the connection branch.
     */
    public final int kind;

    public final FindMyGbFragment owner;

    @Override
    public final void onChanged(Object object) {
        switch (this.kind) {
            case 0:
                MainFragment findMyGbFragment = this.owner;
                WearableDevice wearableDevice = (WearableDevice) object;
                int count = FindMyGbFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(findMyGbFragment, "this$0");
                // Null values are dropped.
                if (wearableDevice != null) {
                    AppLog.log("currentDevice changed!");
                    findMyGbFragment.getViewModel().setDevice(wearableDevice);
                    return;
                }
                return;
            default:
                MainFragment fragment = this.owner;
                // The message is shown for true, false and null alike; the cast fails only for a
                // non-Boolean value.
                Boolean connected = (Boolean) object;
                int i = FindMyGbFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.getDeps().show(R.string.already_connected);
        }
    }
}
