/*
 * Holds one invoice-count row of the periodic report: a key with the number of invoices and their
 * total and VAT amounts, read and written through plain getters and setters.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class MeReportingSpecificInvoicesData {
    private String Key;
    /**
     * The count and both amounts are boxed, so each is null until set and must be checked before
     * unboxing.
     */
    private Integer NumberOfInvoices;
    private Double TotalAmount;
    private Double VatAmount;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public Integer getNumberOfInvoices() {
        return NumberOfInvoices;
    }

    public void setNumberOfInvoices(Integer numberOfInvoices) {
        NumberOfInvoices = numberOfInvoices;
    }

    public Double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        TotalAmount = totalAmount;
    }

    public Double getVatAmount() {
        return VatAmount;
    }

    public void setVatAmount(Double vatAmount) {
        VatAmount = vatAmount;
    }
}
