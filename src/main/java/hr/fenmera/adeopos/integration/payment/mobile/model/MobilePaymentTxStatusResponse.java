package hr.fenmera.adeopos.integration.payment.mobile.model;

/**
 * Status of a mobile payment transaction (see MobilePaymentStatus), stored (as JSON) with the payment. Field names
 * are those of the proxy's status response.
 */
public class MobilePaymentTxStatusResponse {
    private String transactionID;

    public void setTransactionId(String transactionId) {
        this.transactionID = transactionId;
    }

    private String externalID;

    public void setExternalId(String externalId) {
        this.externalID = externalId;
    }

    private String currentStatus;

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    private int ErrorCode;

    public void setErrorCode(int errorCode) {
        this.ErrorCode = errorCode;
    }

    private String ErrorMessage;

    public void setErrorMessage(String errorMessage) {
        this.ErrorMessage = errorMessage;
    }
}
