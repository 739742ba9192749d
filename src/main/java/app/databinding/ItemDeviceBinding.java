/*
 * Inflates item_device and holds its root and three child views as fields, so the device grid's
 * adapter needs no lookups of its own; inflate() checks the children in a fixed order and stops at
 * the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorravel.main.R;

/**
 * View binding of item_device (one registered device in the device grid).
 */
public final class ItemDeviceBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView primaryImageView;
    public final ImageView secondaryImageView;
    public final TextView deviceNameView;

    private ItemDeviceBinding(LinearLayout root, ImageView primaryImageView, ImageView secondaryImageView, TextView deviceNameView) {
        this.root = root;
        this.primaryImageView = primaryImageView;
        this.secondaryImageView = secondaryImageView;
        this.deviceNameView = deviceNameView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    // Not attached to the parent: RecyclerView attaches the holder views itself.
    public static ItemDeviceBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_device, parent, false);
        // id is reassigned before each lookup so the exception names the view that was not found;
        // e.g. with primaryImageView present but secondaryImageView absent, the message carries
        // secondaryImageView's resource name.
        int id = R.id.primaryImageView;
        ImageView primaryImageView = ViewBindings.findChildViewById(root, id);
        if (primaryImageView != null) {
            id = R.id.secondaryImageView;
            ImageView secondaryImageView = ViewBindings.findChildViewById(root, id);
            if (secondaryImageView != null) {
                id = R.id.deviceNameView;
                TextView deviceNameView = ViewBindings.findChildViewById(root, id);
                if (deviceNameView != null) {
                    // The cast requires item_device's root to be a LinearLayout; any other root
                    // type throws ClassCastException here.
                    return new ItemDeviceBinding((LinearLayout) root, primaryImageView, secondaryImageView, deviceNameView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
