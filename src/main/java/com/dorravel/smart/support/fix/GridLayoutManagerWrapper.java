package com.dorravel.smart.support.fix;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

import dagger.hilt.android.internal.managers.ViewComponentManager;

/**
 * GridLayoutManager subclass that RecyclerView can also create from a layout attribute through the
 * four-argument constructor.
 */
public final class GridLayoutManagerWrapper extends GridLayoutManager {

    public GridLayoutManagerWrapper(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GridLayoutManagerWrapper(final ViewComponentManager.FragmentContextWrapper wrapper) {
    }

    @Override
    public boolean B0() {
        return false;
    }

}
