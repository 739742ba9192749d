/*
 * Stand-in for the Wear support library's WearableRecyclerView (android.support.wearable.view), which
 * no registry here serves: a plain RecyclerView that remembers whether the edge items should be
 * centred.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class WearableRecyclerView extends RecyclerView {
    private boolean centerEdgeItems;

    public WearableRecyclerView(Context context) {
        super(context);
    }

    public WearableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WearableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterEdgeItems(boolean centerEdgeItems) {
        this.centerEdgeItems = centerEdgeItems;
    }
}
