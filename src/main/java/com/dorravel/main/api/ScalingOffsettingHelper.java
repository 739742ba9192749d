package com.dorravel.main.api;

import android.content.Context;
import android.support.wearable.view.CurvedChildLayoutManager;
import android.support.wearable.view.WearableRecyclerView;
import android.view.View;

/**
 * Curved layout manager that also scales each child down the further it is
 * from the vertical center of the list.
 */
public class ScalingOffsettingHelper extends CurvedChildLayoutManager {

    public  ScalingOffsettingHelper(Context context) {

        super(context);
    }

    @Override
    public void updateChild(View child, WearableRecyclerView parentView) {
        super.updateChild(child, parentView);

        // The child's vertical center as a fraction of list height. A center at 0.8 is 0.3 from
        // the middle, which gives a scale of 0.7.
        float centerOffset = (child.getHeight() / 2.0f) / (float) parentView.getHeight();
        float yRelativeToCenterOffset = centerOffset + (child.getY() / parentView.getHeight());
        float progressToCenter = Math.abs(0.5f - yRelativeToCenterOffset);
        // Capping the distance at 0.65 keeps the scale at or above 0.35.
        float mProgressToCenter = Math.min(progressToCenter, 0.65f);
        float mScale = 1f - mProgressToCenter;

        child.setScaleX(mScale);
        child.setScaleY(mScale);

    }
}
