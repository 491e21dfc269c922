/*
 * Checked message-only exception extending Exception directly, so catching AdeoPOSException does
 * not catch it.
 */
package hr.fenmera.adeoposlib.exception;

public class PaymentTypeNotFoundException extends Exception {

    public PaymentTypeNotFoundException(String message) {
        super(message);
    }
}
