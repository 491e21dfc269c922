/*
 * Holds one payment-type total of the periodic report: the payment type's integration identifier
 * and a boxed total amount that stays null until set.
 */
package hr.fenmera.adeopos.integration.restful.cloud.model;

public class MeReportingPaymentTypeAmounts {
    private String PaymentTypeIntegrationId;
    private Double TotalAmount;

    public String getPaymentTypeIntegrationId() {
        return PaymentTypeIntegrationId;
    }

    public void setPaymentTypeIntegrationId(String paymentTypeIntegrationId) {
        PaymentTypeIntegrationId = paymentTypeIntegrationId;
    }

    public Double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        TotalAmount = totalAmount;
    }
}
