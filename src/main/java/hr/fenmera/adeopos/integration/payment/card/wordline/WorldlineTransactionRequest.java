/*
 * Holds the fields that Gson serializes into the WPI_REQUEST extra. getTransactionRequest fills
 * only the fields its service type needs, so the others stay null, and Gson leaves null fields out
 * by default.
 */
package hr.fenmera.adeopos.integration.payment.card.wordline;

public class WorldlineTransactionRequest {
    private String currency;
    /**
     * The amount is in minor units and always positive, because it comes from the absolute price
     * change. For example, 12.50 is sent as 1250.
     */
    private Long requestedAmount;
    private String paymentSolutionReference;
    private String reference;
    /**
     * A random UUID string, which is also passed on its own as the WPI_SESSION_ID extra.
     */
    private String sessionId;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Long getRequestedAmount() {
        return requestedAmount;
    }

    public void setRequestedAmount(Long requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

    public String getPaymentSolutionReference() {
        return paymentSolutionReference;
    }

    public void setPaymentSolutionReference(String paymentSolutionReference) {
        this.paymentSolutionReference = paymentSolutionReference;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
