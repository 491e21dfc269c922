/*
 * Bundles the result of registering a mobile payment transaction, the result of a rate lookup and
 * an external identifier, so the three travel together as one value, for example as the result of
 * an asynchronous task. The constructor takes all three at once, and any setter can later replace
 * one of them. Nothing is validated or derived from the values.
 */
package hr.fenmera.adeopos.asynctask.model;

import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentGetRateResponse;
import hr.fenmera.adeopos.integration.payment.mobile.model.MobilePaymentRegisterPaymentTxResponse;

public class MobilePaymentGetQrCodeTaskModel {

    private MobilePaymentRegisterPaymentTxResponse mobilePaymentRegisterPaymentTxResponse;
    private MobilePaymentGetRateResponse mobilePaymentGetRateResponse;
    private String externalId;

    /**
     * Stores the given references as they are, with no null checks, so any of the three may be
     * null and readers must check before use.
     */
    public MobilePaymentGetQrCodeTaskModel(MobilePaymentRegisterPaymentTxResponse mobilePaymentRegisterPaymentTxResponse,
                                           MobilePaymentGetRateResponse mobilePaymentGetRateResponse,
                                           String externalId) {
        this.mobilePaymentRegisterPaymentTxResponse = mobilePaymentRegisterPaymentTxResponse;
        this.mobilePaymentGetRateResponse = mobilePaymentGetRateResponse;
        this.externalId = externalId;
    }

    public MobilePaymentRegisterPaymentTxResponse getMobilePaymentRegisterPaymentTxResponse() {
        return mobilePaymentRegisterPaymentTxResponse;
    }

    public void setMobilePaymentRegisterPaymentTxResponse(MobilePaymentRegisterPaymentTxResponse mobilePaymentRegisterPaymentTxResponse) {
        this.mobilePaymentRegisterPaymentTxResponse = mobilePaymentRegisterPaymentTxResponse;
    }

    public MobilePaymentGetRateResponse getMobilePaymentGetRateResponse() {
        return mobilePaymentGetRateResponse;
    }

    public void setMobilePaymentGetRateResponse(MobilePaymentGetRateResponse mobilePaymentGetRateResponse) {
        this.mobilePaymentGetRateResponse = mobilePaymentGetRateResponse;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
}
