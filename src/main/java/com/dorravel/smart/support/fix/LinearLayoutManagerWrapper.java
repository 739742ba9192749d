/*
 * Supplies a linear layout manager for RecyclerView with predictive item animations turned off.
 */
package com.dorravel.smart.support.fix;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class LinearLayoutManagerWrapper extends LinearLayoutManager {

    public LinearLayoutManagerWrapper(final Context context) {
        // Vertical orientation and not reversed, so the first item sits at the top and the list
        // scrolls downward.
        super(context, VERTICAL, false);
    }

    public LinearLayoutManagerWrapper(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Same setting as the grid wrapper, so both list styles animate changes the same way.
        return false;
    }

}
