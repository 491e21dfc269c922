/*
 * Holds a Payten financial transaction as its name, ids, amounts and options, each set through its
 * own setter. Only the transaction name can be read back through a getter.
 */
package hr.fenmera.adeopos.integration.payment.card.payten.request;

/**
 * Financial transaction (Sale, Refund, Void) with its ids, amounts and options
 */
public class Financial {
    private String transaction;
    private ID id;
    private FinancialAmounts amounts;
    private Options options;

    public String getTransaction() {
        return this.transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void setID(ID id) {
        this.id = id;
    }

    public void setAmounts(FinancialAmounts amounts) {
        this.amounts = amounts;
    }

    public void setOptions(Options options) {
        this.options = options;
    }
}
