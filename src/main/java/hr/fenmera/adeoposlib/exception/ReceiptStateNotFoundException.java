/*
 * AdeoPOSException subtype whose getMessage returns the given message, since no cause is set.
 */
package hr.fenmera.adeoposlib.exception;

public class ReceiptStateNotFoundException extends AdeoPOSException {

    public ReceiptStateNotFoundException(String message) {
        super(message);
    }
}
