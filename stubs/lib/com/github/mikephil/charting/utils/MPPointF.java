/*
 * Stand-in for MPAndroidChart's MPPointF (not served by any registry here): a point in pixels. The
 * real class pools its instances; this one allocates, so recycling has nothing to do.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    private MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) {
        return new MPPointF(x, y);
    }

    public static void recycleInstance(MPPointF instance) {
    }
}
