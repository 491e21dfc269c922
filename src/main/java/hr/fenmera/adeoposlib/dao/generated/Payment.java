/*
 * A plain data holder for one payment record mapped to the PAYMENT table, with the amount, a
 * timestamp, a paid flag and text fields for a request and a response, linked to other records by
 * receipt and payment integration ids.
 */
package hr.fenmera.adeoposlib.dao.generated;

import java.util.Date;

/**
 * Entity mapped to table "PAYMENT".
 */
public class Payment {

    /**
     * Null until a key is assigned.
     */
    private Long id;
    private String receiptIntegrationId;
    private String paymentIntegrationId;
    /**
     * Held as a double, so the amount is binary floating point, not an exact decimal.
     */
    private double amount;
    /**
     * setDateTime stores the given Date object itself and getDateTime returns that same object, so
     * changing it from outside also changes this payment.
     */
    private Date dateTime;
    /**
     * A primitive that starts as false, so it can never be null.
     */
    private boolean isPaid;
    private String objectType;
    private String request;
    private String response;

    public Payment() {
    }

    public Payment(Long id) {
        this.id = id;
    }

    /**
     * The parameter order is the field order, which callers have to follow when building a Payment
     * in one call.
     */
    public Payment(Long id, String receiptIntegrationId, String paymentIntegrationId, double amount, Date dateTime, boolean isPaid, String objectType, String request, String response) {
        this.id = id;
        this.receiptIntegrationId = receiptIntegrationId;
        this.paymentIntegrationId = paymentIntegrationId;
        this.amount = amount;
        this.dateTime = dateTime;
        this.isPaid = isPaid;
        this.objectType = objectType;
        this.request = request;
        this.response = response;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getReceiptIntegrationId() {
        return receiptIntegrationId;
    }

    public void setReceiptIntegrationId(String receiptIntegrationId) {
        this.receiptIntegrationId = receiptIntegrationId;
    }

    public String getPaymentIntegrationId() {
        return paymentIntegrationId;
    }

    public void setPaymentIntegrationId(String paymentIntegrationId) {
        this.paymentIntegrationId = paymentIntegrationId;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public boolean getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public String getObjectType() {
        return objectType;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

}
