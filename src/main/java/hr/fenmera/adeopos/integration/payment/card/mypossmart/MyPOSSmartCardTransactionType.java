/*
 * Three card operations; request codes map onto these, with payment as the fallback.
 */
package hr.fenmera.adeopos.integration.payment.card.mypossmart;

public enum MyPOSSmartCardTransactionType {
    PAYMENT,
    REFUND,
    VOID;
}
