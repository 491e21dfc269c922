/*
 * Transaction types with their lowercase wire values; toString() gives the value written into
 * requests and compared on dispatch.
 */
package hr.fenmera.adeopos.integration.payment.card.payten;

public enum PaytenTransactionType {
    SALE("sale"),
    REFUND("refund"),
    VOID("void");

    private final String name;

    PaytenTransactionType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
