/*
 * Result of registering a mobile payment as the app keeps it: the external and transaction ids, an
 * error code and message, the QR code data and a description. The ids and the error fields can
 * only be set, while the QR code data and the description can also be read.
 */
package hr.fenmera.adeopos.integration.payment.mobile.model;

public class MobilePaymentRegisterPaymentTxResponse {
    private String externalId;

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    private String transactionId;

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Primitive, so it stays 0 until setErrorCode is called.
     */
    private int ErrorCode;

    public void setErrorCode(int errorCode) {
        this.ErrorCode = errorCode;
    }

    private String ErrorMessage;

    public void setErrorMessage(String errorMessage) {
        this.ErrorMessage = errorMessage;
    }

    /**
     * Content of the QR code the customer scans
     */
    private String qrCodeData;

    public String getQrCodeData() {
        return qrCodeData;
    }

    public void setQrCodeData(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
