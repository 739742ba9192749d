package app.ui.list;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.q_2;
import androidx.recyclerview.widget.v;

import c6.i_2;

import com.dorravel.main.R;

import m6.a_2;
import m6.l_2;

import app.data.Device;
import app.databinding.ItemActionBinding;
import app.databinding.ItemDeviceBinding;

import app.courses.list.ListItemClickListener;

/**
 * A list with an add-button row at position 0 and one device row for each later position.
 */
public final class DeviceAdapter extends v<Device, RecyclerView.b0_2> {
    public final a_2<i_2> onAddClickAction;

    public final l_2<Device, i_2> onItemClickAction;

    public final l_2<Device, i_2> onDeviceClickAction;

    public DeviceAdapter(OnAddClickAction onAddClickAction, OnItemClickAction onItemClickAction, OnDeviceClickAction onDeviceClickAction) {
        super(new ItemDiffCallback());

        this.onAddClickAction = onAddClickAction;
        this.onItemClickAction = onItemClickAction;
        this.onDeviceClickAction = onDeviceClickAction;
    }

    // The first position holds the add button, all others show devices.
    @Override
    public final int d(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public final RecyclerView.b0_2 g(RecyclerView parent, int viewType) {
        n6.i_2.f(parent, "parent");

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
    public final void f(RecyclerView.b0_2 viewHolder, int position) {
        // The item is read before the holder type is checked, so position 0 also needs an entry in
        // the list.
        Device device = super.l(position);

        if(viewHolder instanceof ButtonViewHolder) {
            ItemActionBinding binding = ((ButtonViewHolder) viewHolder).binding;

            // Type 0 makes ActionClickListener call onAddClickAction on this adapter.
            binding.root.setOnClickListener(new ActionClickListener(0, this));
        } else if(viewHolder instanceof DeviceViewHolder) {
            ItemDeviceBinding binding = ((DeviceViewHolder) viewHolder).binding;

            binding.root.setOnClickListener(new ListItemClickListener(this, device, 3));
            binding.root.setOnLongClickListener(new ItemLongClickListener(this, device));
            // The label is the name plus the first four characters of the value built from the
            // address; substring throws if that value has fewer than four characters.
            binding.deviceNameView.setText(device.name + " (" + u6.l_2.u0((String) device.address, ":").substring(0, 4) + ')');

            int imageRes;

            // Names not listed give resource 0, which removes any background left on a recycled
            // holder.
            switch(((Device) l(position)).name) {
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

            // The secondary image has its own set of names. No name appears in both switches, so
            // every device row clears at least one of the two images.
            View view = binding.secondaryImageView;

            switch(((Device) l(position)).name) {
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

    public static final class ButtonViewHolder extends RecyclerView.b0_2 {
        public final ItemActionBinding binding;

        public ButtonViewHolder(ItemActionBinding binding) {
            super(binding.root);

            this.binding = binding;
        }
    }

    public static final class DeviceViewHolder extends RecyclerView.b0_2 {
        public final ItemDeviceBinding binding;

        public DeviceViewHolder(ItemDeviceBinding binding) {
            super(binding.root);

            this.binding = binding;
        }
    }

    /**
     * b matches only the same Device instance. a compares the two addresses.
     */
    public static final class ItemDiffCallback extends q_2.d_2 {
        @Override
        public final boolean b(Object obj1, Object obj2) {
            return ((Device) obj1) == ((Device) obj2);
        }

        @Override
        public final boolean a(Object obj1, Object obj2) {
            Device device1 = (Device) obj1;
            Device device2 = (Device) obj2;

            return n6.i_2.a(device1.address, device2.address);
        }
    }
}
