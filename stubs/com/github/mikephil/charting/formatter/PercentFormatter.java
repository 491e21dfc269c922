/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.formatter.PercentFormatter), which no registry serves:
 * the formatter a chart's values are shown with, as percentages (the stand-in chart draws no values).
 */
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
