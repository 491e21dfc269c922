/*
 * Lower-case Teya transaction names; toString returns the name, and fromString matches it ignoring
 * case and returns null for an unknown or null value.
 */
package hr.fenmera.adeopos.integration.payment.card.teya;

public enum TeyaTransactionType {
    SALE("sale"),
    REFUND("refund");

    private final String name;

    TeyaTransactionType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static TeyaTransactionType fromString(String value) {
        for (TeyaTransactionType transactionType : values()) {
            if (transactionType.name.equalsIgnoreCase(value)) {
                return transactionType;
            }
        }

        return null;
    }
}
