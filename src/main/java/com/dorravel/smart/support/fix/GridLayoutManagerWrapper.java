/*
 * Supplies a grid layout manager for RecyclerView with predictive item animations turned off. The
 * context-only constructor lays items out in two columns.
 */
package com.dorravel.smart.support.fix;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridLayoutManagerWrapper extends GridLayoutManager {

    public GridLayoutManagerWrapper(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Two columns of device cards.
    public GridLayoutManagerWrapper(final Context context) {
        super(context, 2);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With false, RecyclerView skips predictive item animations, so item changes animate
        // without the extra pre-layout pass.
        return false;
    }

}
