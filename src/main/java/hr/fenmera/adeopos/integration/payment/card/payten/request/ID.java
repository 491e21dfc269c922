package hr.fenmera.adeopos.integration.payment.card.payten.request;

/**
 * Ids of a transaction: the ECR (receipt) id, and for a void the invoice number of the transaction it voids
 */
public class ID {
    private String ecr;
    private String invoice;

    public void setEcr(String ecr) {
        this.ecr = ecr;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }
}
