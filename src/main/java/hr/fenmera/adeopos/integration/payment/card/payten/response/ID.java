package hr.fenmera.adeopos.integration.payment.card.payten.response;

/**
 * Ids of a finished transaction: the ECR (receipt) id, the invoice number and the authorization code
 */
public class ID {
    private String ecr;
    private String invoice;
    private String authorization;

    public String getInvoice() {
        return this.invoice;
    }

    public String getAuthorization() {
        return this.authorization;
    }
}
