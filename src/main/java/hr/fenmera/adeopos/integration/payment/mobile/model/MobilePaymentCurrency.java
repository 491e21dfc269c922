/*
 * Currency the customer may pay in, as the app keeps it: a code that can be read and a description
 * that can only be set.
 */
package hr.fenmera.adeopos.integration.payment.mobile.model;

public class MobilePaymentCurrency {
    private String currency;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    private String description;

    public void setDescription(String description) {
        this.description = description;
    }
}
