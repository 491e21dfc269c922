/*
 * The proxy's answer to registering a payment: the transaction id, an error code and message, the
 * QR code data and a description, all behind getters only.
 */
package hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model;

public class MPPRegisterPaymentTxResponse {
    private String transactionID;

    public String getTransactionID() {
        return transactionID;
    }

    /**
     * A primitive, so it reads 0 whenever no value was set.
     */
    private int ErrorCode;

    public int getErrorCode() {
        return ErrorCode;
    }

    private String ErrorMessage;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    /**
     * Content of the QR code, base64 encoded
     */
    private String qrCodeData;

    public String getQrCodeData() {
        return qrCodeData;
    }

    private String description;

    public String getDescription() {
        return description;
    }
}
