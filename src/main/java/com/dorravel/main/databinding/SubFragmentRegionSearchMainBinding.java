package com.dorravel.main.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of sub_fragment_region_search_main, written by hand: the container of the region browse screens.
 */
public final class SubFragmentRegionSearchMainBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    public SubFragmentRegionSearchMainBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
