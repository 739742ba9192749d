/*
 * Stand-in for MPAndroidChart's IBarDataSet (not served by any registry here), with only what the
 * stand-in chart reads.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);
}
