package hr.fenmera.adeopos.integration.payment.card.aphrodite;

/**
 * Request sent to the Galmelia control app: amounts in cents without a decimal point (totalAmount for a sale,
 * amount for a refund), or the approval code and transaction number of the transaction to void.
 */
public class AphroditeTransactionRequest {
    private String currency;
    private String totalAmount;
    private String amount;
    private String approvalCode;
    private String transNum;
    private boolean terminalShouldPrint;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public void setTransNum(String transNum) {
        this.transNum = transNum;
    }

    public void setTerminalShouldPrint(boolean terminalShouldPrint) {
        this.terminalShouldPrint = terminalShouldPrint;
    }
}
