package com.fentavel.sdk.print;

/**
 * Typeface of text rendered by Printer.setPrintAppendString.
 */
public enum PrnTextFont {
    DEFAULT,
    DEFAULT_BOLD,
    MONOSPACE,
    SANS_SERIF,
    SERIF
}
