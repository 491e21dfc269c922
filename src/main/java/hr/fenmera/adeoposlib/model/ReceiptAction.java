package hr.fenmera.adeoposlib.model;

/**
 * What is being done with the current receipt when it is sent to the tax service.
 */
public enum ReceiptAction {
    FISCALIZE_DOCUMENT,
    CANCEL_DOCUMENT,
    CREATE_COPY_DOCUMENT,
    SUBSEQUENT_SUBMIT
}
