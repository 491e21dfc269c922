/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.components.Legend), which no registry serves:
 * the legend settings of a chart (the stand-in chart draws no legend).
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    public void setPosition(LegendPosition position) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setYOffset(float offset) {
    }

    public void setTextColor(int color) {
    }
}
