package com.dorravel.customs;

import android.content.Context;
import android.widget.TextView;

import com.dorravel.main.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * The box the pedometer's day chart shows over a selected bar: the bar's hour, as the chart's axis
 * names it, and the steps counted by then.
 */
public class BarMarkerView extends MarkerView {
    private final ValueFormatter xAxisValueFormatter;
    private final TextView content;

    public BarMarkerView(Context context, ValueFormatter xAxisValueFormatter) {
        super(context, R.layout.custom_marker_view);
        this.xAxisValueFormatter = xAxisValueFormatter;
        this.content = findViewById(R.id.marker_content);
    }

    /** Fills the box for the selected bar (the chart calls it before it draws the box). */
    public void refreshContent(Entry entry, Highlight highlight) {
        content.setText(xAxisValueFormatter.getFormattedValue(entry.getX()) + " : " + (int) entry.getY());
        super.refreshContent(entry, highlight);
    }
}
