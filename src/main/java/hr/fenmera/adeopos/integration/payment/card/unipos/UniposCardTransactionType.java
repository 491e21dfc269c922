package hr.fenmera.adeopos.integration.payment.card.unipos;

/**
 * Enum definition for Unipos card transaction types
 *
 */
public enum UniposCardTransactionType {

    /**
     * Derived from the activity request code; any code other than refund or void maps to PAYMENT.
     */
    PAYMENT, REFUND, VOID

}
