/*
 * AdeoPOSException subtype carrying a message; its error code stays null.
 */
package hr.fenmera.adeoposlib.exception;

public class ResourceNotFoundException extends AdeoPOSException {

    public ResourceNotFoundException(String message) {
        super(message);
    }
}
