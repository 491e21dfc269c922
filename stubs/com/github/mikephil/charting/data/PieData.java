/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.data.PieData), which no registry serves:
 * the data of a pie chart: the labels and the data set, with the value text settings.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.List;

public class PieData {

    private final List<String> xValues;
    private final PieDataSet dataSet;

    public PieData(List<String> xValues, PieDataSet dataSet) {
        this.xValues = xValues;
        this.dataSet = dataSet;
    }

    public List<String> getXValues() {
        return xValues;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueFormatter(PercentFormatter formatter) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }
}
