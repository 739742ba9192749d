/*
 * Reserves one pixel below each list row in getItemOffsets. In onDraw it paints that gap light
 * grey for every child currently laid out, beneath the rows themselves.
 */
package com.dorravel.smart.support.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin divider line under each row of a list.
 */
public final class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_HEIGHT = 1;
    private final Paint paint = new Paint();

    public RecyclerItemDecoration() {
        this.paint.setColor(0xFFDDDDDD);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the last row gets a line too.
        outRect.set(0, 0, 0, DIVIDER_HEIGHT);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The rectangle spans the child's width and fills exactly the gap reserved under it; a
            // child whose bottom is 120 gets a line from 120 to 121.
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + DIVIDER_HEIGHT, this.paint);
        }
    }
}
