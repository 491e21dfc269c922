/*
 * Maps each font style to how many characters fit on one printed line, e.g. SMALL fits 48 while
 * DOUBLE_HEIGHT fits 24.
 */
package hr.fenmera.adeopos.peripherals.printer.payten;

public enum PrintLineFontStyle {
    NORMAL(32),
    BOLD(32),
    INVERSE_BOLD(32),
    SMALL(48),
    DOUBLE_HEIGHT(24),
    DOUBLE_BOLD(24),
    MONOSPACE(32),
    CONDENSED(40);

    private int charsPerLine;

    PrintLineFontStyle(int charsPerLine) {
        this.charsPerLine = charsPerLine;
    }

    public int getCharsPerLine() {
        return charsPerLine;
    }
}
