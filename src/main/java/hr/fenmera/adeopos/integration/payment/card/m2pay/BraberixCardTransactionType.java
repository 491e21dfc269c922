/*
 * Lists the four card transaction kinds a request can carry: sale, refund and a void of each.
 */
package hr.fenmera.adeopos.integration.payment.card.m2pay;

public enum BraberixCardTransactionType {

    PAYMENT,
    REFUND,
    VOID_PAYMENT,
    VOID_REFUND
}
