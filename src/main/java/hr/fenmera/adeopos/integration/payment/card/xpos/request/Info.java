package hr.fenmera.adeopos.integration.payment.card.xpos.request;

/**
 * Amount of the transaction and, for a cancel, the receipt number of the transaction to cancel
 */
public class Info {
    public double amount;
    public String receipt_number;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setReceipt_number(String receipt_number) {
        this.receipt_number = receipt_number;
    }
}
