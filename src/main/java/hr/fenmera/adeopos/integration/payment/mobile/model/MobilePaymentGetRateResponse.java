/*
 * Holds just the description of the exchange rate for the payment currency, as the app passes it
 * on.
 */
package hr.fenmera.adeopos.integration.payment.mobile.model;

public class MobilePaymentGetRateResponse {
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
