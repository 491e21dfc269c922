/*
 * AdeoPOSException subtype with only a message and no cause or error code.
 */
package hr.fenmera.adeoposlib.exception;

public class ParameterTypeMismatchException extends AdeoPOSException {

    public ParameterTypeMismatchException(String message) {
        super(message);
    }
}
