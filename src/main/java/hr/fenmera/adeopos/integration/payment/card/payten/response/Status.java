/*
 * Code and message are only read here; no constructor or setter in this class assigns them.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.response;

/**
 * Result code (see PaytenResponseStatusCode) and message
 */
public class Status {
    private String code;
    private String message;

    public String getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
