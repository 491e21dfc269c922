/*
 * Holds a receipt's identifiers and total as reported back to API callers. It serves as the
 * created receipt in ApiResponseCreateReceipt and as the last receipt in ApiResponseStatus. The
 * identifiers and the fiscalization time are plain strings that are neither parsed nor checked
 * here, so their format is whatever the filling code supplies.
 */
package hr.fenmera.adeopos.integration.api.model;

public class ApiReceipt {
    private String integrationId;
    private String receiptNumber;
    private String taxServiceCounter;
    private String receiptFiscalNumber;
    /**
     * Primitive, so an unset total reads 0.0 rather than null and cannot be told apart from a
     * zero-value receipt.
     */
    private double total;
    private String fiscalizationDateTime;


    public String getIntegrationId() {
        return integrationId;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public String getTaxServiceCounter() {
        return taxServiceCounter;
    }

    public void setTaxServiceCounter(String taxServiceCounter) {
        this.taxServiceCounter = taxServiceCounter;
    }

    public String getReceiptFiscalNumber() {
        return receiptFiscalNumber;
    }

    public void setReceiptFiscalNumber(String receiptFiscalNumber) {
        this.receiptFiscalNumber = receiptFiscalNumber;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public String getFiscalizationDateTime() {
        return fiscalizationDateTime;
    }

    public void setFiscalizationDateTime(String fiscalizationDateTime) {
        this.fiscalizationDateTime = fiscalizationDateTime;
    }
}
