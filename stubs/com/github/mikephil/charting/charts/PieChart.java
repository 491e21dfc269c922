/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.PieChart), which no registry serves:
 * a plain view that accepts the chart's data and settings and draws nothing special.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

public class PieChart extends View {

    private final Legend legend = new Legend();
    private PieData data;
    private String centerText;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    public void setCenterText(String text) {
        this.centerText = text;
    }

    public String getCenterText() {
        return centerText;
    }

    /**
     * Ignored in this stub, whereas MPAndroidChart shows this text when the chart has no data.
     */
    public void setNoDataText(String text) {
    }

    public Legend getLegend() {
        return legend;
    }

    public void notifyDataSetChanged() {
    }

    /**
     * Ignored in this stub, whereas MPAndroidChart highlights the given entries.
     */
    public void highlightValues(Entry[] entries) {
    }

    /**
     * Does nothing in this stub, whereas MPAndroidChart animates the Y axis over the given
     * duration.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setCenterTextColor(int color) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setHoleColorTransparent(boolean enabled) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setHoleRadius(float percent) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDescription(String description) {
    }
}
