/*
 * One currency of the proxy's currency list: its code and a description, both read-only.
 */
package hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model;

public class MPPCurrency {
    private String currency;

    public String getCurrency() {
        return currency;
    }

    private String description;

    public String getDescription() {
        return description;
    }
}
