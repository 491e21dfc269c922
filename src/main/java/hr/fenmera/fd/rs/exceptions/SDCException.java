/*
 * Carries the parsed SDC error body, and the exception message is its message text. The
 * constructor reads that text at once, so the error message passed in must not be null.
 */
package hr.fenmera.fd.rs.exceptions;

import hr.fenmera.fd.rs.model.SDCErrorMessage;

/**
 * The SDC answered with an error.
 */
public class SDCException extends Exception {

    private final SDCErrorMessage sdcErrorMessage;

    public SDCException(SDCErrorMessage sdcErrorMessage) {
        super(sdcErrorMessage.getMessage());
        this.sdcErrorMessage = sdcErrorMessage;
    }

    public SDCErrorMessage getSdcErrorMessage() {
        return sdcErrorMessage;
    }

    public String getSdcErrorMessageText() {
        return sdcErrorMessage.getMessage();
    }
}
