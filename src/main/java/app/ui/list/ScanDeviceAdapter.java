/*
 * Shows scanned devices in a RecyclerView, one row per ScanGbViewModel.DeviceInfo, with its name,
 * a model icon, a shortened address and the signal strength. onCreateViewHolder inflates the row
 * layout and looks up each required child view by id. onBindViewHolder then fills those views and
 * hands taps to RegionClickListener.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.dorravel.main.R;
import com.dorravel.smart.viewmodel.ScanGbViewModel;
import com.valtatix.devicelib.core.device.WearableDevice;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.databinding.ItemScanDeviceBinding;

import app.courses.list.RegionClickListener;

public final class ScanDeviceAdapter extends ListAdapter {
    public final Function1<WearableDevice, Unit> onDeviceClickAction;

    public ScanDeviceAdapter(FragmentActivity fragment, Function1<WearableDevice, Unit> onDeviceClickAction) {
        super(new ScanDeviceDiffCallback());

        this.onDeviceClickAction = onDeviceClickAction;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // id is reused for whichever view is being looked up, so after a failed lookup it still
        // names the missing view for the exception below.
        int id = R.layout.item_scan_device;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = inflater.inflate(id, parent, false);

        id = R.id.deviceAddrView;

        // Each child is checked in turn. The first one that is absent skips the rest of the nested
        // ifs and falls through to the throw.
        TextView tv = (TextView) ViewBindings.findChildViewById(view, id);
        if(tv != null) {
            id = R.id.deviceImageView;

            ImageView iv = (ImageView) ViewBindings.findChildViewById(view, id);
            if(iv != null) {
                id = R.id.deviceNameView;

                TextView textview = (TextView) ViewBindings.findChildViewById(view, id);
                if(textview != null) {
                    id = R.id.deviceRssiView;

                    TextView rssiView = (TextView) ViewBindings.findChildViewById(view, id);
                    if(rssiView != null) {
                        // The layout's root must be a RelativeLayout, or this cast throws
                        // ClassCastException.
                        RelativeLayout rl = (RelativeLayout) view;

                        ItemScanDeviceBinding binding = new ItemScanDeviceBinding(rl, tv, iv, textview, rssiView);

                        return new ScanDeviceViewHolder(binding);
                    }
                }
            }
        }

        // This is reached only when a child view is missing. getResourceName turns the last id
        // tried into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both casts assume holders made by onCreateViewHolder and a list of DeviceInfo objects.
        // Anything else throws ClassCastException.
        ScanDeviceViewHolder viewHolder = (ScanDeviceViewHolder) holder;
        ScanGbViewModel.DeviceInfo deviceInfo = (ScanGbViewModel.DeviceInfo) getItem(position);

        // Each bind sets a new listener holding this row's DeviceInfo, so a recycled row never
        // reports an earlier device.
        viewHolder.binding.root.setOnClickListener(new RegionClickListener(this, deviceInfo, 2));
        viewHolder.binding.deviceNameView.setText(deviceInfo.getDeviceRepresentName());

        int iconRes;

        // The name must match one of the eight cases exactly. An unknown name gives 0 and leaves
        // the icon empty, and a null name makes the switch throw NullPointerException.
        switch(deviceInfo.getDeviceRepresentName()) {
            case "aim V10": {
                iconRes = R.mipmap.ic_v10;
                break;
            }
            case "aim W10": {
                iconRes = R.mipmap.ic_w10;
                break;
            }
            case "aim W11": {
                iconRes = R.mipmap.ic_w11;
                break;
            }
            case "aim W12": {
                iconRes = R.mipmap.ic_w12;
                break;
            }
            case "H10": {
                iconRes = R.mipmap.ic_h10;
                break;
            }
            case "VTX": {
                iconRes = R.mipmap.ic_vtx;
                break;
            }
            case "WTX": {
                iconRes = R.mipmap.ic_wtx;
                break;
            }
            case "VOICE": {
                iconRes = R.mipmap.ic_voice_x_3;
                break;
            }
            default: {
                iconRes = 0;
                break;
            }
        }

        viewHolder.binding.deviceImageView.setImageResource(iconRes);

        String addr = deviceInfo.getDevice().getAddress();
        // Only the first five characters of the address lose their colons. A shorter address makes
        // substring throw. DeviceAdapter instead cuts to four characters after removing them.
        viewHolder.binding.deviceAddrView.setText(addr.substring(0, 5).replace(":", ""));
        // The RSSI is shown as its plain decimal value, with no unit.
        viewHolder.binding.deviceRssiView.setText(String.valueOf(deviceInfo.getRssi()));
    }

    public static final class ScanDeviceDiffCallback extends DiffUtil.ItemCallback {
        @Override
        public final boolean areContentsTheSame(Object obj1, Object obj2) {
            // This always returns true, so items that areItemsTheSame has already paired are never
            // rebound for content. Because RSSI is part of item identity, an RSSI change makes
            // DiffUtil see a different item, and the old row is removed and a new one inserted.
            return true;
        }

        @Override
        public final boolean areItemsTheSame(Object obj1, Object obj2) {
            ScanGbViewModel.DeviceInfo deviceInfo1 = (ScanGbViewModel.DeviceInfo) obj1;
            ScanGbViewModel.DeviceInfo deviceInfo2 = (ScanGbViewModel.DeviceInfo) obj2;

            // Rows match only when both the device and the RSSI are equal, so any RSSI change
            // rebinds the row.
            return Intrinsics.areEqual(deviceInfo1.getDevice(), deviceInfo2.getDevice()) && deviceInfo1.getRssi() == deviceInfo2.getRssi();
        }
    }

    /**
     * Keeps the binding built in onCreateViewHolder so each bind reaches the four child views
     * without looking them up again.
     */
    public static final class ScanDeviceViewHolder extends RecyclerView.ViewHolder {
        public final ItemScanDeviceBinding binding;

        public ScanDeviceViewHolder(ItemScanDeviceBinding binding) {
            super(binding.root);

            this.binding = binding;
        }
    }
}
