/*
 * Holds one amount row of the periodic report: a key with its net, VAT and total amounts, kept as
 * mutable properties with plain getters and setters.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class MeReportingAmounts {
    private String Key;
    /**
     * Boxed Doubles, so a missing amount reads as null, and nothing here checks that net plus VAT
     * equals the total.
     */
    private Double NetAmount;
    private Double TotalAmount;
    private Double VatAmount;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public Double getNetAmount() {
        return NetAmount;
    }

    public void setNetAmount(Double netAmount) {
        NetAmount = netAmount;
    }

    public Double getVatAmount() {
        return VatAmount;
    }

    public void setVatAmount(Double vatAmount) {
        VatAmount = vatAmount;
    }

    public Double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        TotalAmount = totalAmount;
    }
}
