package hr.fenmera.adeoposlib.exception;

/**
 * Error of a request from another app (app-to-app API) or of the eKasa app, with the error code to answer with.
 */
public class AdeoApiException extends Exception {

    private final String errorCode;

    public AdeoApiException(String errorCode) {
        this(errorCode, null);
    }

    public AdeoApiException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AdeoApiException(String errorCode, String message, String details) {
        this(errorCode, details != null ? message + " (" + details + ")" : message);
    }

    public String getErrorCode() {
        return errorCode;
    }
}
