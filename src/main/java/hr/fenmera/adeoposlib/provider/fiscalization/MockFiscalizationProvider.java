/*
 * Implements the fiscalization provider without contacting any service. fiscalize reports success
 * at once, and cancel reuses it with no original receipt. When generateDummyCodes is true, the JIR
 * and signature code are random UUID strings; otherwise they are empty strings. The connection
 * check always returns the resource's success message, and the certificate date and private key
 * are null. The fiscal period, RS, PIN and tip operations throw UnsupportedOperationException, so
 * callers must not route those flows to this provider.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.provider.fiscalization.rs.FiscalizationCreateInvoiceResponseRs;
import hr.fenmera.adeoposlib.provider.fiscalization.rs.FiscalizationVerifyPinResponseRs;

import java.security.PrivateKey;
import java.util.Date;
import java.util.UUID;

public class MockFiscalizationProvider extends JonnieFiscalizationProviderAbstract implements IFiscalizationProvider {

    private static final String TAG = MockFiscalizationProvider.class.getName();

    /**
     * Chooses between random UUID strings and empty strings for every generated JIR and signature
     * code.
     */
    private final boolean generateDummyCodes;

    public MockFiscalizationProvider(BasicData basicData, boolean generateDummyCodes) {
        super();

        this.generateDummyCodes = generateDummyCodes;
    }

    @Override
    public synchronized boolean isInitialized() {
        return true;
    }

    @Override
    public synchronized FiscalizationResponse fiscalize(final Receipt receipt, final Receipt origReceipt, boolean sendOffline) {

        // Nothing inside the try can normally fail, so the result is success with either a random
        // UUID JIR or an empty one.
        FiscalizationResponse fiscalizationResponse = new FiscalizationResponse();

        try {

            fiscalizationResponse.setSuccess(true);
            fiscalizationResponse.setJir(generateDummyCodes ? UUID.randomUUID().toString() : "");

        } catch (Exception ex) {
            LoggingUtil.e("MockFiscalizationProvider", ex.getMessage(), ex);
            fiscalizationResponse.setSuccess(false);
        }

        return fiscalizationResponse;
    }

    @Override
    public synchronized FiscalizationResponse cancel(final Receipt receipt, final Receipt origReceipt, boolean sendOffline) {
        // Treated as an ordinary fiscalization with the original receipt dropped.
        return fiscalize(receipt, null, sendOffline);
    }

    @Override
    public synchronized SignatureCode getSignatureCode(Receipt receipt) {
        // The same flag decides whether the signature code is a random UUID or empty.
        String dummyUuid = generateDummyCodes ? UUID.randomUUID().toString() : "";
        return new SignatureCode(dummyUuid);
    }

    @Override
    public synchronized PrivateKey getPrivateKey() {
        return null;
    }

    @Override
    public synchronized String getVerifyInvoiceUrl(hr.fenmera.adeoposlib.dao.generated.Receipt receipt,
                                                   BasicData basicData) {
        return "";
    }

    @Override
    public synchronized String checkConnection(String url) {
        // Always reports a good connection without reaching the given URL.
        return Res.getString(R.string.tax_administration_connection_check_ok);
    }

    @Override
    public FiscalizationResponse fiscalizeFiscalPeriod(final FiscalPeriodTransaction fiscalPeriodTransaction, boolean sendOffline) {
        throw new UnsupportedOperationException();
    }

    @Override
    public synchronized SignatureCode getSignatureCodeFoCheck(PrivateKey privateKey, String worker, Date dateTimeOrder,
                                                              String pin, String zk, String orderType,
                                                              String sign, String authCode, double totalAmount)
            throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public FiscalizationCreateInvoiceResponseRs fiscalizeRs(Receipt receipt, Receipt origReceipt,
                                                            IPaymentTypeManager paymentTypeManager,
                                                            ITaxManager taxManager) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FiscalizationVerifyPinResponseRs enterPinRs(String pin) {
        throw new UnsupportedOperationException();
    }

    @Override
    public FiscalizationResponse fiscalizeTip(final Receipt receipt, final Receipt origReceipt, boolean sendOffline) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getCertificateValidTo() {
        // No certificate exists here, so callers receive null as the expiry date.
        return null;
    }
}
