/*
 * Kinds of print line, each paired with the type text that getTypeText returns.
 */
package hr.fenmera.adeopos.peripherals.printer.payten;

public enum PrintLineType {
    TEXT("text"),
    IMAGE("image"),
    QR("");

    private String typeText;

    PrintLineType(String text) {
        typeText = text;
    }

    public String getTypeText() {
        return typeText;
    }
}
