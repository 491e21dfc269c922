/*
 * Response shared by the proxy's refund, status and abort calls. It carries the transaction's two
 * identifiers, its current status, and an error code with a message.
 */
package hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model;

public class MPPCheckTxStatusResponse {
    private String transactionID;

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    private String externalID;

    public String getExternalID() {
        return externalID;
    }

    public void setExternalID(String externalID) {
        this.externalID = externalID;
    }

    /**
     * Kept as raw text, and nothing here converts it to MobilePaymentStatus, so matching it
     * against the enum is left to the caller.
     */
    private String currentStatus;

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    /**
     * This is a primitive int, so it reads 0 when the response leaves it out.
     */
    private int ErrorCode;

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.ErrorCode = errorCode;
    }

    private String ErrorMessage;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.ErrorMessage = errorMessage;
    }

}
