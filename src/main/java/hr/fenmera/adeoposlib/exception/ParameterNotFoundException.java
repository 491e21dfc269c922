/*
 * AdeoPOSException subtype built from a message alone; with no cause, getMessage returns it.
 */
package hr.fenmera.adeoposlib.exception;

public class ParameterNotFoundException extends AdeoPOSException {

    public ParameterNotFoundException(String message) {
        super(message);
    }
}
