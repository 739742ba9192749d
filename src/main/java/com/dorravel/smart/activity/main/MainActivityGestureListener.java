/*
 * Detects vertical flings across the main activity, which feeds it every touch event through
 * dispatchTouchEvent, and turns them into boolean events on the activity's view model. Its
 * thresholds come from the activity's lazily read touch slop and fling velocity.
 */
package com.dorravel.smart.activity.main;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivityGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final MainActivity activity;

    public MainActivityGestureListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    // A long, fast vertical fling posts updateEvent when upward and connectionEvent when downward.
    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(motionEvent, "e1");
        Intrinsics.checkNotNullParameter(motionEvent2, "e2");
        float deltaY = motionEvent.getY() - motionEvent2.getY();
        // Example: with a touch slop of 30 px and a minimum fling velocity of 50 px/s, a fling
        // must travel more than 150 px vertically and move faster than 100 px/s vertically.
        // Shorter or slower flings fall back to the default handling.
        if (Math.abs(deltaY) <= ((float) (((Number) this.activity.touchSlopProvider.getValue()).intValue() * 5)) || Math.abs(velocityY) <= ((float) (((Number) this.activity.flingVelocityProvider.getValue()).intValue() * 2))) {
            return super.onFling(motionEvent, motionEvent2, velocityX, velocityY);
        }
        // Touch y grows downward, so a positive deltaY means the finger ended higher than it
        // started. postValue delivers the value on the main thread.
        if (deltaY > 0.0f) {
            this.activity.getViewModel().updateEvent.postValue(Boolean.TRUE);
            return true;
        } else if (!(deltaY < 0.0f)) {
            return true;
        } else {
            this.activity.getViewModel().connectionEvent.postValue(Boolean.TRUE);
            return true;
        }
    }
}
