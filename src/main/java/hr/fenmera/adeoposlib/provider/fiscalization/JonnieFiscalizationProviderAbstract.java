/*
 * Gives a base implementation of the fiscalization provider interface in which every operation
 * throws UnsupportedOperationException, except getVerifyInvoiceUrl, which returns an empty string.
 * Subclasses override only the operations their service supports. A call to an operation a
 * subclass does not override compiles, then fails at runtime.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.provider.fiscalization.rs.FiscalizationCreateInvoiceResponseRs;
import hr.fenmera.adeoposlib.provider.fiscalization.rs.FiscalizationVerifyPinResponseRs;

import java.security.PrivateKey;
import java.util.Date;

public abstract class JonnieFiscalizationProviderAbstract implements IFiscalizationProvider {

    @Override
    public boolean isInitialized() {
        // Callers checking readiness get an exception here, not false, unless a subclass overrides
        // this.
        throw new UnsupportedOperationException();
    }

    @Override
    public FiscalizationVerifyPinResponseRs enterPinRs(final String pin) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FiscalizationCreateInvoiceResponseRs fiscalizeRs(final Receipt receipt, final Receipt copiedFrom, final IPaymentTypeManager paymentTypeManager,
                                                            final ITaxManager taxManager) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FiscalizationResponse<?> fiscalize(final Receipt receipt, final Receipt receiptCopiedFrom, final boolean isOnline) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FiscalizationResponse<?> cancel(final Receipt receiptToCancel, final Receipt cancellationReceipt, final boolean isOnline) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SignatureCode getSignatureCode(final Receipt receipt) throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public PrivateKey getPrivateKey() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getVerifyInvoiceUrl(final Receipt receipt, final BasicData basicData) {
        // This is the only method that does not throw. Callers that build receipt output can call
        // it without a try, and an empty string means there is no verification link.
        return "";
    }

    @Override
    public String checkConnection(String connectionString) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FiscalizationResponse<?> fiscalizePosLocation(final PosLocation posLocation, final boolean isOnline) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FiscalizationResponse<?> fiscalizeFiscalPeriod(final FiscalPeriodTransaction fiscalPeriodTransaction, final boolean isOnline) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SignatureCode getSignatureCodeFoCheck(final PrivateKey privateKey, final String tin, final Date dateTime, final String ignored,
                                                 final String orderNo, final String orgUnitCode,
                                                 final String tcrCode, final String softwareCode, final double total) throws Exception {
        // The parameter named ignored is part of the interface signature. The Al subclass accepts
        // it but does not pass it on.
        throw new UnsupportedOperationException();
    }

    @Override
    public FiscalizationResponse<?> fiscalizeTip(final Receipt receipt, final Receipt coveredToReceipt, final boolean isOnline) {
        throw new UnsupportedOperationException();
    }
}
