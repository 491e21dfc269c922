/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.animation.Easing), which no registry serves:
 * the easing a chart animation is asked for (the stand-in chart does not animate).
 */
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
