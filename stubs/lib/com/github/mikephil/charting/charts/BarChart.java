/*
 * Stand-in for MPAndroidChart's BarChart (not served by any registry here), with only the members
 * the app calls: a plain View that keeps its data, axes, legend and settings and maps values to
 * pixels. It draws nothing and makes no selections.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

public class BarChart extends View {
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private BarData data;
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoom = true;
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private boolean drawValueAboveBar = true;
    private int animationMillis;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Recomputes the axis ranges from the data. */
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        float half = data.getBarWidth() / 2f;
        xAxis.calculate(data.getXMin() - half, data.getXMax() + half);
        axisLeft.calculate(Math.min(0f, data.getYMin()), data.getYMax());
        axisRight.calculate(Math.min(0f, data.getYMin()), data.getYMax());
        invalidate();
    }

    /** The stand-in draws nothing, so the animation only records its length. */
    public void animateY(int durationMillis) {
        animationMillis = durationMillis;
        invalidate();
    }

    /** The bar of the entry in view pixels. */
    public void getBarBounds(BarEntry entry, RectF bounds) {
        float half = data == null ? 0f : data.getBarWidth() / 2f;
        // Bar bounds here always use the left axis, whereas the library maps them with the axis
        // its data set depends on.
        bounds.set(toPixelX(entry.getX() - half), toPixelY(entry.getY(), axisLeft),
                toPixelX(entry.getX() + half), toPixelY(0f, axisLeft));
    }

    /** The entry's point in view pixels, against the axis it depends on. */
    public MPPointF getPosition(Entry entry, YAxis.AxisDependency axis) {
        YAxis yAxis = axis == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
        return MPPointF.getInstance(toPixelX(entry.getX()), toPixelY(entry.getY(), yAxis));
    }

    /**
     * Pixels here span the whole view with no content offsets, whereas the library maps through a
     * viewport inset for axis labels and legend; with an x range of 0 to 10 on a 200-pixel-wide
     * view, x 2.5 gives 50.
     */
    private float toPixelX(float x) {
        float range = xAxis.mAxisMaximum - xAxis.mAxisMinimum;
        return range == 0f ? 0f : (x - xAxis.mAxisMinimum) / range * getWidth();
    }

    private float toPixelY(float y, YAxis yAxis) {
        float range = yAxis.mAxisMaximum - yAxis.mAxisMinimum;
        return range == 0f ? getHeight() : getHeight() - (y - yAxis.mAxisMinimum) / range * getHeight();
    }
}
