package hr.fenmera.adeoposlib.exception;

/**
 * Exception that is thrown when receipt is not valid .
 *
 */
public class ReceiptInvalidException extends Exception {

    /**
     * This extends Exception directly, so catching AdeoPOSException does not catch it.
     */
    public ReceiptInvalidException(String message) {
        super(message);
    }

}
