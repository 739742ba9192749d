/*
 * Stand-in for the Wear support library's CurvedChildLayoutManager (android.support.wearable.view),
 * which no registry here serves: a vertical LinearLayoutManager that calls updateChild for each child
 * after every layout and scroll, so subclasses can adjust the children. The stand-in itself leaves
 * the children on a straight line.
 */
package android.support.wearable.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CurvedChildLayoutManager extends LinearLayoutManager {
    private WearableRecyclerView parent;

    public CurvedChildLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    public void updateChild(View child, WearableRecyclerView parentView) {
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        parent = (WearableRecyclerView) view;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        updateChildren();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        updateChildren();
        return scrolled;
    }

    private void updateChildren() {
        if (parent == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            updateChild(getChildAt(i), parent);
        }
    }
}
