/*
 * Checked exception holding an optional cause, message and integer error code; each constructor
 * sets only the fields it receives, leaving the rest null.
 */
package hr.fenmera.adeoposlib.exception;

public class AdeoPOSException extends Exception {

    private Throwable cause;
    private String message;
    private Integer errorCode;

    public AdeoPOSException() {

    }

    public AdeoPOSException(Throwable cause, Integer erroCode) {
        super(cause);
        this.cause = cause;
        this.errorCode = erroCode;
    }

    public AdeoPOSException(Throwable cause) {
        super(cause);
        this.cause = cause;
    }

    public AdeoPOSException(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public AdeoPOSException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        // A wrapped cause takes precedence over the stored message, so setMessage changes nothing
        // visible once a cause exists; with neither set, null is returned.
        if(cause != null) {
            return cause.getMessage();
        }
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }
}
