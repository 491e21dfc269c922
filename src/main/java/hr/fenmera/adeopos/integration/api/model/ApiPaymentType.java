/*
 * Plain data holder for one payment line of a receipt request: a payment type code, a guid and the
 * amount paid with that type.
 */
package hr.fenmera.adeopos.integration.api.model;

public class ApiPaymentType {
    private String paymentTypeCode;
    /**
     * Stored as a double, so amounts carry binary floating-point rounding; it reads 0.0 when never
     * set.
     */
    private double amount;
    private String paymentTypeGuid;


    public String getPaymentTypeCode() {
        return paymentTypeCode;
    }

    public void setPaymentTypeCode(String paymentTypeCode) {
        this.paymentTypeCode = paymentTypeCode;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getPaymentTypeGuid() {
        return paymentTypeGuid;
    }

    public void setPaymentTypeGuid(String paymentTypeGuid) {
        this.paymentTypeGuid = paymentTypeGuid;
    }
}
