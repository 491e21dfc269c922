package hr.fenmera.fd.rs.model;

import java.util.List;

/**
 * Errors the SDC reports for one property of the request (error codes, e.g. "2310").
 */
public class ModelState {

    private String property;
    private List<String> errors;

    public List<String> getErrors() {
        return errors;
    }
}
