/*
 * The message may be set after parsing, as VSDCClientImpl does when the body had none. modelState
 * holds the per-property error codes and may be null.
 */
package hr.fenmera.fd.rs.model;

import java.util.List;

/**
 * Error body of the SDC API: {message, modelState}.
 */
public class SDCErrorMessage {

    private String message;
    private List<ModelState> modelState;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ModelState> getModelState() {
        return modelState;
    }
}
