package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.q_2;
import androidx.recyclerview.widget.v;

import c6.i_2;

import com.dorravel.main.R;
import com.dorravel.smart.viewmodel.ScanGbViewModel;
import com.valtatix.devicelib.core.device.WearableDevice;

import m6.l_2;

import app.databinding.ItemScanDeviceBinding;

import app.courses.list.RegionClickListener;

public final class ScanDeviceAdapter extends v {
    public final l_2<WearableDevice, i_2> onDeviceClickAction;

    public ScanDeviceAdapter(androidx.fragment.app.v fragment, OnDeviceClickAction onDeviceClickAction) {
        super(new ScanDeviceDiffCallback());

        this.onDeviceClickAction = onDeviceClickAction;
    }

    @Override
    public final RecyclerView.b0_2 g(RecyclerView parent, int viewType) {
        n6.i_2.f(parent, "parent");

        int id = R.layout.item_scan_device;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView attaches the holder views itself.
        View view = inflater.inflate(id, parent, false);

        // id is reassigned before each lookup, so a failure reports the view that was missing.
        id = R.id.deviceAddrView;

        TextView tv = (TextView) z3.a_2.J(view, id);
        if(tv != null) {
            id = R.id.deviceImageView;

            ImageView iv = (ImageView) z3.a_2.J(view, id);
            if(iv != null) {
                id = R.id.deviceNameView;

                TextView textview = (TextView) z3.a_2.J(view, id);
                if(textview != null) {
                    id = R.id.deviceRssiView;

                    TextView rssiView = (TextView) z3.a_2.J(view, id);
                    if(rssiView != null) {
                        // The layout's root view must be a RelativeLayout, or this cast throws.
                        RelativeLayout rl = (RelativeLayout) view;

                        ItemScanDeviceBinding binding = new ItemScanDeviceBinding(rl, tv, iv, textview, rssiView);

                        return new ScanDeviceViewHolder(binding);
                    }
                }
            }
        }

        // This line runs only when a lookup returned null. id still holds that view's resource id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public final void f(RecyclerView.b0_2 holder, int position) {
        ScanDeviceViewHolder viewHolder = (ScanDeviceViewHolder) holder;
        // Items are cast to DeviceInfo, so only DeviceInfo objects may be submitted to this
        // adapter.
        ScanGbViewModel.DeviceInfo deviceInfo = (ScanGbViewModel.DeviceInfo) super.l(position);

        viewHolder.binding.root.setOnClickListener(new RegionClickListener(this, deviceInfo, 2));
        viewHolder.binding.deviceNameView.setText(deviceInfo.name);

        int iconRes;

        // Names not listed give 0, which clears any icon left on a recycled holder.
        switch(deviceInfo.name) {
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

        String addr = deviceInfo.device.getAddress();
        // Only the first five characters of the address are passed to u0. A shorter address makes
        // substring throw. DeviceAdapter instead cuts to four characters after the call.
        viewHolder.binding.deviceAddrView.setText(u6.l_2.u0(addr.substring(0, 5), ":"));
        // RSSI is shown as a plain integer with no unit.
        viewHolder.binding.deviceRssiView.setText(String.valueOf(deviceInfo.rssi));
    }

    public static final class ScanDeviceDiffCallback extends q_2.d_2 {
        @Override
        public final boolean b(Object obj1, Object obj2) {
            return true;
        }

        @Override
        public final boolean a(Object obj1, Object obj2) {
            ScanGbViewModel.DeviceInfo deviceInfo1 = (ScanGbViewModel.DeviceInfo) obj1;
            ScanGbViewModel.DeviceInfo deviceInfo2 = (ScanGbViewModel.DeviceInfo) obj2;

            // Contents match only when both the device and the RSSI are equal, so any RSSI change
            // rebinds the row.
            return n6.i_2.a(deviceInfo1.device, deviceInfo2.device) && deviceInfo1.rssi == deviceInfo2.rssi;
        }
    }

    public static final class ScanDeviceViewHolder extends RecyclerView.b0_2 {
        public final ItemScanDeviceBinding binding;

        public ScanDeviceViewHolder(ItemScanDeviceBinding binding) {
            super(binding.root);

            this.binding = binding;
        }
    }
}
