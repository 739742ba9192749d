/*
 * Binds the find-me screen's label and action button under a LinearLayout root. inflate builds the
 * layout, optionally adds it to the parent and passes it to bind. bind checks the label and then
 * the button before building the holder.
 */
package com.dorravel.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorravel.main.R;

/**
 * View binding of fragment_find_me.
 */
public final class FragmentFindMeBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView findLabel;
    public final Button actionButton;

    private FragmentFindMeBinding(LinearLayout rootView, TextView findLabel, Button actionButton) {
        this.rootView = rootView;
        this.findLabel = findLabel;
        this.actionButton = actionButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentFindMeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is handled by addView rather than by the inflater, so the root is always
        // returned and bind still runs on it; true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_find_me, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentFindMeBinding bind(View rootView) {
        int id = R.id.findLabel;
        TextView findLabel = ViewBindings.findChildViewById(rootView, id);
        if (findLabel != null) {
            id = R.id.actionButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton != null) {
                return new FragmentFindMeBinding((LinearLayout) rootView, findLabel, actionButton);
            }
        }
        // id still holds the id whose lookup returned null, for example R.id.actionButton when
        // only the button is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
