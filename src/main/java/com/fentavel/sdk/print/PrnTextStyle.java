package com.fentavel.sdk.print;

/**
 * Text style; the ordinal is the android.graphics.Typeface style (NORMAL, BOLD, ITALIC, BOLD_ITALIC).
 */
public enum PrnTextStyle {
    NORMAL,
    BOLD,
    ITALIC,
    BOLD_ITALIC
}
