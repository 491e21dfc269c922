package hr.fenmera.adeopos.integration.restful.cloud.model;

/**
 * The {@code CloudPayment} class represents a model POJO object for importing cloud payments to POS
 */
public class CloudPayment {
    /**
     * Receipt Id
     */
    private String ReceiptIntegrationId;

    /**
     * Payment integration id for cloud payment
     */
    private String PaymentIntegrationId;

    /**
     * Amount for cloud payment
     */
    private double Amount;

    /**
     * Date time for cloud payment
     */
    private String DateTime;

    /**
     * Is paid flag for cloud payment
     */
    private boolean IsPaid;

    /**
     * Object type for cloud payment
     */
    private String ObjectType;

    /**
     * Request base 64 for cloud payment
     */
    private String RequestBase64;
    /**
     * Response base 64 for cloud payment
     */
    private String ResponseBase64;

    /**
     * Gets receipt Id
     * @return receipt integration Id for payment
     */
    public String getReceiptIntegrationId() {
        // This refers to a receipt by its integration id. The receipt is neither loaded nor
        // checked here.
        return ReceiptIntegrationId;
    }

    /**
     * Sets receipt integration Id for payment
     * @param receiptIntegrationId receipt integration Id for payment
     */
    public void setReceiptIntegrationId(String receiptIntegrationId) {
        ReceiptIntegrationId = receiptIntegrationId;
    }

    /**
     * Gets payment integration id for payment
     * @return payment integration id for payment
     */
    public String getPaymentIntegrationId() {
        return PaymentIntegrationId;
    }

    /**
     * Sets payment integration id
     * @param paymentIntegrationId payment integration id
     */
    public void setPaymentIntegrationId(String paymentIntegrationId) {
        PaymentIntegrationId = paymentIntegrationId;
    }

    /**
     * Gets amount from payment
     * @return amount from payment
     */
    public double getAmount() {
        // This is a primitive double: it is 0.0 when unset, and decimal amounts are not exact, so
        // 1.1 * 3 gives 3.3000000000000003.
        return Amount;
    }

    /**
     * Sets amount to payment
     * @param amount amount to payment
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    /**
     * Gets date time from payment
     * @return date time from payment
     */
    public String getDateTime() {
        return DateTime;
    }

    /**
     * Sets date time for payment
     * @param dateTime date time for payment
     */
    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }

    /**
     * Gets paid flag from payment
     * @return paid flag from payment
     */
    public boolean getIsPaid() {
        // The accessor is named getIsPaid rather than isPaid. The flag is primitive, so an unset
        // flag reads as false.
        return IsPaid;
    }

    /**
     * Sets is paid for payment
     * @param isPaid is paid for payment
     */
    public void setIsPaid(boolean isPaid) {
        IsPaid = isPaid;
    }

    /**
     * Gets object type for payment
     * @return object type for payment
     */
    public String getObjectType() {
        // The object type is free text, and no set of allowed types is checked here.
        return ObjectType;
    }

    /**
     * Sets object type for payment
     * @param objectType object type for payment
     */
    public void setObjectType(String objectType) {
        ObjectType = objectType;
    }

    /**
     * Gets request in base 64 format for payment
     * @return request in base 64 format
     */
    public String getRequestBase64() {
        // This is returned still Base64-encoded, so callers decode it themselves.
        return RequestBase64;
    }

    /**
     * Sets request in base 64 format for payment
     * @param requestBase64 request in base 64 format
     */
    public void setRequestBase64(String requestBase64) {
        RequestBase64 = requestBase64;
    }

    /**
     * Gets Response in base 64 format for payment
     * @return Response in base 64 format
     */
    public String getResponseBase64() {
        // The response is likewise kept encoded and may be null when not set.
        return ResponseBase64;
    }

    /**
     * Sets Response in base 64 format for payment
     * @param responseBase64 Response in base 64 format
     */
    public void setResponseBase64(String responseBase64) {
        ResponseBase64 = responseBase64;
    }
}
