/*
 * Stand-in for the Payone (Unipos) Smart SDK (pl.payone.smartsdk.ReceiptPrintMode), which no registry serves:
 * how the Payone payment app prints the card slip; its value goes into the request intent.
 */
package pl.payone.smartsdk;

public enum ReceiptPrintMode {
    AUTOMATICALLY("automatically");

    private final String value;

    ReceiptPrintMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
