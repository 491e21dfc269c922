/*
 * Tells a mobile payment transaction apart from a refund transaction.
 */
package hr.fenmera.adeopos.integration.payment.mobile;

public enum MobilePaymentTransactionType {
  PAYMENT,
  REFUND
}
