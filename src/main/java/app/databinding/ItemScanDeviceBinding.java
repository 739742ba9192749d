/*
 * Holds the root and four views of one scan-result row, with no inflate() of its own.
 */
package app.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of item_scan_device (one BLE scan result); ScanDeviceAdapter looks the views up.
 */
public final class ItemScanDeviceBinding implements ViewBinding {
    public final RelativeLayout root;
    public final TextView deviceAddrView;
    public final ImageView deviceImageView;
    public final TextView deviceNameView;
    public final TextView deviceRssiView;

    /**
     * The constructor only stores the views it is given, so the caller must pass views it has
     * already found; nothing here checks them for null.
     */
    public ItemScanDeviceBinding(RelativeLayout root, TextView deviceAddrView, ImageView deviceImageView, TextView deviceNameView, TextView deviceRssiView) {
        this.root = root;
        this.deviceAddrView = deviceAddrView;
        this.deviceImageView = deviceImageView;
        this.deviceNameView = deviceNameView;
        this.deviceRssiView = deviceRssiView;
    }

    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
