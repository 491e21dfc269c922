/*
 * App-side currency list result that can be filled from the proxy's MPPCurrency list. Each entry's
 * currency and description are copied into a new MobilePaymentCurrency. The result also carries an
 * error code and message.
 */
package hr.fenmera.adeopos.integration.payment.mobile.model;

import hr.fenmera.adeopos.integration.payment.mobile.mobilepaymentproxy.restful.model.MPPCurrency;

import java.util.ArrayList;
import java.util.List;

public class MobilePaymentGetCurrenciesResponse {

    /**
     * Stays null, not empty, until one of the two setters supplies a list.
     */
    private List<MobilePaymentCurrency> currencyList;

    public List<MobilePaymentCurrency> getCurrencyList() {
        return currencyList;
    }

    public void setCurrencyList(List<MobilePaymentCurrency> currencyList) {
        this.currencyList = currencyList;
    }

    public void setCurrencyListFromMpp(List<MPPCurrency> mppCurrencyList){
        // A null or empty input returns early and leaves any existing list untouched.
        if(mppCurrencyList == null
                || mppCurrencyList.size() <= 0){
            return;
        }
        // A non-empty input replaces the old list with a fresh one, so repeated calls do not pile
        // up entries.
        currencyList = new ArrayList<>();
        for(MPPCurrency mppCurrency : mppCurrencyList){
            MobilePaymentCurrency mobilePaymentCurrency = new MobilePaymentCurrency();
            mobilePaymentCurrency.setCurrency(mppCurrency.getCurrency());
            mobilePaymentCurrency.setDescription(mppCurrency.getDescription());
            currencyList.add(mobilePaymentCurrency);
        }
    }

    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int ErrorCode;
    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int errorCode) {
        this.ErrorCode = errorCode;
    }

    private String ErrorMessage;

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.ErrorMessage = errorMessage;
    }
}
