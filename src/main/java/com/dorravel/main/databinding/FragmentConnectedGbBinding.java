/*
 * Gives the connected-device card typed access to its image and to the name, address and serial
 * text views. inflate builds the layout against the given parent but attaches it only on request.
 * bind then resolves the four children in order and returns a holder whose fields are all
 * non-null, or throws on the first absent view.
 */
package com.dorravel.main.databinding;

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
 * View binding of fragment_connected_gb (the connected-device card).
 */
public final class FragmentConnectedGbBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ImageView deviceImageView;
    public final TextView deviceNameView;
    public final TextView deviceAddrView;
    public final TextView deviceSerialView;

    private FragmentConnectedGbBinding(LinearLayout rootView, ImageView deviceImageView, TextView deviceNameView, TextView deviceAddrView, TextView deviceSerialView) {
        this.rootView = rootView;
        this.deviceImageView = deviceImageView;
        this.deviceNameView = deviceNameView;
        this.deviceAddrView = deviceAddrView;
        this.deviceSerialView = deviceSerialView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentConnectedGbBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent while the inflater's attach flag is false lets it apply the root's layout
        // params for that parent type without adding the root. addView below attaches it only when
        // asked, so attachToParent true with a null parent throws there.
        View root = inflater.inflate(R.layout.fragment_connected_gb, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentConnectedGbBinding bind(View root) {
        // id holds the view being looked up, so a failure names the missing one.
        int id = R.id.deviceImageView;
        ImageView deviceImageView = ViewBindings.findChildViewById(root, id);
        if (deviceImageView != null) {
            id = R.id.deviceNameView;
            TextView deviceNameView = ViewBindings.findChildViewById(root, id);
            if (deviceNameView != null) {
                id = R.id.deviceAddrView;
                TextView deviceAddrView = ViewBindings.findChildViewById(root, id);
                if (deviceAddrView != null) {
                    id = R.id.deviceSerialView;
                    TextView deviceSerialView = ViewBindings.findChildViewById(root, id);
                    if (deviceSerialView != null) {
                        // The root is cast to LinearLayout unchecked; any other root type throws
                        // ClassCastException.
                        return new FragmentConnectedGbBinding((LinearLayout) root, deviceImageView, deviceNameView, deviceAddrView, deviceSerialView);
                    }
                }
            }
        }
        // Only reached after a failed lookup; it names the missing view by its full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
