/*
 * Maps the three SevenPay transaction kinds to the codes "1", "2" and "3"; toString yields the
 * code and fromString turns a code back into its constant.
 */
package hr.fenmera.adeopos.integration.payment.card.sevenpay;

public enum SevenPayTransactionType {
    SALE("1"),
    VOID("2"),
    REFUND("3");

    private final String name;

    SevenPayTransactionType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Matches the code ignoring case and returns null for an unknown or null value.
     */
    public static SevenPayTransactionType fromString(String value) {
        for (SevenPayTransactionType transactionType : values()) {
            if (transactionType.name.equalsIgnoreCase(value)) {
                return transactionType;
            }
        }

        return null;
    }
}
