/*
 * Binds a FrameLayout root and its RecyclerView for fragment_find_my_gb. It has no bind method:
 * inflate does the single lookup itself, so a tree inflated elsewhere cannot be wrapped through
 * this class.
 */
package com.dorravel.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorravel.main.R;

/**
 * View binding of fragment_find_my_gb (both device-list screens).
 */
public final class FragmentFindMyGbBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final RecyclerView recyclerView;

    private FragmentFindMyGbBinding(FrameLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentFindMyGbBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The root is inflated against parent only for layout params, and addView adds it when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_find_my_gb, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        RecyclerView recyclerView = ViewBindings.findChildViewById(root, R.id.recyclerView);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.recyclerView)));
        }
        // The root is cast to FrameLayout without a check.
        return new FragmentFindMyGbBinding((FrameLayout) root, recyclerView);
    }
}
