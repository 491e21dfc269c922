package hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model;

/**
 * Exchange rate of the payment currency, described for the customer
 */
public class MPPGetRateResponse {
    private String description;

    public String getDescription() {
        return description;
    }
}
