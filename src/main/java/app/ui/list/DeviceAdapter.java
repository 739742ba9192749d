/*
 * Feeds a RecyclerView list whose first row is an add button and whose other rows show devices,
 * each with a name label and up to two model pictures. User actions leave through the callbacks
 * given at construction: the button row runs the add action through ActionClickListener, a row tap
 * goes to ListItemClickListener with its device, and a long press goes to ItemLongClickListener.
 * Rows are matched by device address.
 */
package app.ui.list;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dorravel.main.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import app.data.Device;
import app.databinding.ItemActionBinding;
import app.databinding.ItemDeviceBinding;

import app.courses.list.ListItemClickListener;

public final class DeviceAdapter extends ListAdapter<Device, RecyclerView.ViewHolder> {
    /**
     * Run with no arguments by ActionClickListener when the add-button row is tapped.
     */
    public final Function0<Unit> onAddClickAction;

    /**
     * Run with the row's device when that row is long-pressed, through ItemLongClickListener.
     */
    public final Function1<Device, Unit> onItemClickAction;

    public final Function1<Device, Unit> onDeviceClickAction;

    public DeviceAdapter(Function0<Unit> onAddClickAction, Function1<Device, Unit> onItemClickAction, Function1<Device, Unit> onDeviceClickAction) {
        super(new ItemDiffCallback());

        this.onAddClickAction = onAddClickAction;
        this.onItemClickAction = onItemClickAction;
        this.onDeviceClickAction = onDeviceClickAction;
    }

    // The first position holds the add button, all others show devices.
    @Override
    public final int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // getItemViewType returns view type 0 only for position 0, and every other type builds a
        // device row.
        if(viewType == 0) {
            ItemActionBinding binding = ItemActionBinding.inflate(LayoutInflater.from(parent.getContext()), parent);

            return new ButtonViewHolder(binding);
        } else {
            ItemDeviceBinding binding = ItemDeviceBinding.inflate(LayoutInflater.from(parent.getContext()), parent);

            return new DeviceViewHolder(binding);
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The item is read for every position, position 0 included, so the first list entry backs
        // the button row and is not shown as a device.
        Device device = getItem(position);

        if(viewHolder instanceof ButtonViewHolder) {
            ItemActionBinding binding = ((ButtonViewHolder) viewHolder).binding;

            // A new listener is set on each bind and replaces any earlier one on a recycled view.
            // Type 0 makes it run onAddClickAction.
            binding.root.setOnClickListener(new ActionClickListener(0, this));
        } else if(viewHolder instanceof DeviceViewHolder) {
            ItemDeviceBinding binding = ((DeviceViewHolder) viewHolder).binding;

            binding.root.setOnClickListener(new ListItemClickListener(this, device, 3));
            // ItemLongClickListener returns true, so a long press does not also fire the tap
            // listener.
            binding.root.setOnLongClickListener(new ItemLongClickListener(this, device));
            // The label is the name plus the first four characters of the address without its
            // colons; substring throws if that leaves fewer than four characters.
            binding.deviceNameView.setText(device.name + " (" + ((String) device.address).replace(":", "").substring(0, 4) + ')');

            int imageRes;

            // Names must match exactly, case included. Any other name gives 0, which removes the
            // background, and a null name makes the switch throw NullPointerException.
            switch(((Device) getItem(position)).name) {
                case "aim V10": {
                    imageRes = R.drawable.v10_image;
                    break;
                }
                case "aim W10": {
                    imageRes = R.drawable.w10_image;
                    break;
                }
                case "aim W11": {
                    imageRes = R.drawable.w11_image;
                    break;
                }
                case "VOICE": {
                    imageRes = R.drawable.img_voice_x_3;
                    break;
                }
                default: {
                    imageRes = 0;
                    break;
                }
            }

            binding.primaryImageView.setBackgroundResource(imageRes);

            View view = binding.secondaryImageView;

            // The names here do not overlap those above, so each name fills at most one of the two
            // image views. Setting 0 on the other view clears a picture a recycled view may still
            // show. position is reused to hold the drawable id.
            switch(((Device) getItem(position)).name) {
                case "aim W12": {
                    position = R.drawable.w12_image;
                    break;
                }
                case "H10": {
                    position = R.drawable.h10_image;
                    break;
                }
                case "VTX": {
                    position = R.drawable.vtx;
                    break;
                }
                case "WTX": {
                    position = R.drawable.wtx;
                    break;
                }
                default: {
                    position = 0;
                    break;
                }
            }

            view.setBackgroundResource(position);
        }
    }

    /**
     * Wraps the add-button row's binding so onBindViewHolder can attach its click listener.
     */
    public static final class ButtonViewHolder extends RecyclerView.ViewHolder {
        public final ItemActionBinding binding;

        public ButtonViewHolder(ItemActionBinding binding) {
            super(binding.root);

            this.binding = binding;
        }
    }

    /**
     * Wraps the device row's binding, whose label and two image views onBindViewHolder fills.
     */
    public static final class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final ItemDeviceBinding binding;

        public DeviceViewHolder(ItemDeviceBinding binding) {
            super(binding.root);

            this.binding = binding;
        }
    }

    /**
     * Rows are the same device when their addresses match; their contents match only for the same
     * Device instance.
     */
    public static final class ItemDiffCallback extends DiffUtil.ItemCallback {
        @Override
        public final boolean areContentsTheSame(Object obj1, Object obj2) {
            // Because this compares references, submitting an equal but newly created Device still
            // rebinds its row.
            return ((Device) obj1) == ((Device) obj2);
        }

        @Override
        public final boolean areItemsTheSame(Object obj1, Object obj2) {
            Device device1 = (Device) obj1;
            Device device2 = (Device) obj2;

            return Intrinsics.areEqual(device1.address, device2.address);
        }
    }
}
