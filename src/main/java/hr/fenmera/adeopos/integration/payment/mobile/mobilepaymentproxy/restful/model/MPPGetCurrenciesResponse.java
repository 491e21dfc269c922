package hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model;

import java.util.List;

/**
 * Currencies (crypto currencies for Paycek) in which the customer may pay
 */
public class MPPGetCurrenciesResponse {
    private List<MPPCurrency> list;

    public List<MPPCurrency> getList() {
        return list;
    }
}
