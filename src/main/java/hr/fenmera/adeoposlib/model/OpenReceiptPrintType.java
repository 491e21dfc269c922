package hr.fenmera.adeoposlib.model;

/**
 * Whether a receipt that is not fiscalized yet (open) may be printed, and as what (parameter
 * is_all_receipts_print_enabled: 0, 1, 2).
 */
public enum OpenReceiptPrintType {
    DISABLED(0),
    ENABLED(1),
    ENABLED_ORDER_TEXT(2);

    private final long value;

    OpenReceiptPrintType(long value) {
        this.value = value;
    }

    public static OpenReceiptPrintType getOpenReceiptPrintType(Long value) {
        for (OpenReceiptPrintType type : values()) {
            if (value != null && type.value == value) {
                return type;
            }
        }
        return DISABLED;
    }
}
