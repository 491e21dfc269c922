/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.utils.ColorTemplate), which no registry serves:
 * colour sets for chart slices (this stand-in's own colours).
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] JOYFUL_COLORS = {0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5};
    public static final int[] VORDIPLOM_COLORS = {0xFFEF9A9A, 0xFFFFCC80, 0xFFFFF59D, 0xFFA5D6A7, 0xFF90CAF9};
    public static final int[] COLORFUL_COLORS = {0xFF8E24AA, 0xFF00ACC1, 0xFF7CB342, 0xFFF4511E, 0xFF3949AB};
    public static final int[] LIBERTY_COLORS = {0xFF80CBC4, 0xFF4DB6AC, 0xFF26A69A, 0xFF00897B, 0xFF00695C};
    public static final int[] PASTEL_COLORS = {0xFFCE93D8, 0xFFB39DDB, 0xFF9FA8DA, 0xFF81D4FA, 0xFFC5E1A5};

    public static int getHoloBlue() {
        return 0xFF33B5E5;
    }
}
