/*
 * Maps the Viva action strings "sale" and "cancel" to enum constants and back; fromString ignores
 * case and returns null for any string that matches neither.
 */
package hr.fenmera.adeopos.integration.payment.card.viva;

public enum VivaTransactionType {

    SALE("sale"),
    CANCEL_REFUND("cancel");

    private final String name;

    private VivaTransactionType(String n) {
        name = n;
    }

    public static VivaTransactionType fromString(String n) {
        VivaTransactionType[] vivaTransactionTypes = values();
        for (VivaTransactionType t : vivaTransactionTypes) {
            if (t.name.equalsIgnoreCase(n)) {
                return t;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
