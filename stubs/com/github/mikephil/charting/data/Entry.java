/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.data.Entry), which no registry serves:
 * one value of a chart and the index of its label.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float value;
    private final int xIndex;

    public Entry(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }

    public float getValue() {
        return value;
    }

    public int getXIndex() {
        return xIndex;
    }
}
