/*
 * Turns a point-of-sale receipt into a Czech invoice registration request, signs it, sends it
 * through the Zentadex client, and derives the receipt's PKP and BKP validation codes. Both
 * fiscalize and cancel go through callFiscalize. callFiscalize builds the request in
 * prepareInvoiceRequest and returns a FiscalizationResponse instead of throwing. The client,
 * signature credentials, shop data and test flag are fixed at construction and shared by every
 * call. The public methods that use the client or credentials are synchronized on the instance, so
 * one instance handles one such call at a time.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import eu.zentadex.cz.client.ZentadexClient;
import eu.zentadex.cz.client.ValidationCodeGenerator;
import eu.zentadex.cz.model.Data;
import eu.zentadex.cz.model.InvoiceRequest;
import eu.zentadex.cz.model.RequestHeader;
import eu.zentadex.cz.model.ValidationCode;
import eu.zentadex.utils.SignatureCredentials;
import eu.zentadex.utils.Util;

import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;

import java.security.PrivateKey;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JonnieFiscalizationProviderCz extends JonnieFiscalizationProviderAbstract implements IFiscalizationProvider {
	private static final String TAG = JonnieFiscalizationProviderCz.class.getName();

	/**
	 * Integration IDs of the three VAT taxes that have their own fields in the request.
	 * prepareInvoiceRequest compares each item's tax integrationId against them; totals under any
	 * other key are collected but not copied into the request.
	 */
	private static final String BASIC_VAT_RATE = "D8A0B79B-523E-49D0-B094-DE8ACA652E03";
	private static final String FIRST_REDUCED_VAT_RATE = "C9373049-84A2-44B5-A443-71714858F7D2";
	private static final String SECOND_REDUCED_VAT_RATE = "4C3DB483-5084-4C55-A57A-2CBAFC853548";
	private final ZentadexClient client;
	private final SignatureCredentials signatureCredentials;
	private final BasicData basicData;
	private final boolean isTest;
	private final Date certValidTo;
	/**
	 * Tax number sent in place of the shop's own one, in both the request and the validation code,
	 * whenever isTest is set.
	 */
	private static final String testOib = "CZ00000019";
	/**
	 * Passed in by the caller and returned unchanged by isInitialized.
	 */
	boolean isCertValid;

    public JonnieFiscalizationProviderCz(boolean isCertValid, ZentadexClient zentadexClient, SignatureCredentials signatureCredentials, BasicData basicData, boolean isTest,Date certValidTo) {
    	this.isCertValid=isCertValid;
        this.client = zentadexClient;
        this.signatureCredentials = signatureCredentials;
        this.basicData = basicData;
        this.isTest = isTest;
        this.certValidTo = certValidTo;
    }

    @Override
    public synchronized boolean isInitialized() {
        return this.isCertValid;
    }

    @Override
    public synchronized FiscalizationResponse fiscalize(Receipt receipt, Receipt originalReceipt, boolean resend) {
        return callFiscalize(receipt, null, originalReceipt, resend);
    }

    @Override
    public synchronized FiscalizationResponse cancel(Receipt receipt, Receipt originalReceipt, boolean resend) {
        return callFiscalize(receipt, originalReceipt, null, resend);
    }

    @Override
    public synchronized SignatureCode getSignatureCode(Receipt receipt) throws Exception {
        String oib = this.basicData.getHrOib();
        if (isTest) {
            oib = testOib;
        }
        // The total is rounded with Util.roundAmount before it enters the code calculation.
        Double totalAmount = Util.roundAmount(receipt.getTotal());
           
        ValidationCode validationCode = ValidationCodeGenerator.calculate(signatureCredentials.getPrivateKey(), oib, Integer.valueOf(basicData.getOrgUnitRsId()), basicData.getPosNumber(), receipt.getReceiptFiscalNumber(), receipt.getDateTime(), totalAmount);

        return new SignatureCode(validationCode.getPkp().getValue(), validationCode.getBkp().getValue());
    }

    /**
     * Never throws. Any exception while building the request, sending it or reading the
     * acknowledgement sets success to false and leaves Jir unset; the exception is then logged
     * along with the request's SOAP text.
     */
    private FiscalizationResponse callFiscalize(Receipt receipt, Receipt canceledReceipt, Receipt originalReceipt, boolean isResend) {
        FiscalizationResponse response = new FiscalizationResponse();
        // Declared outside the try so the catch can log it. It stays null when
        // prepareInvoiceRequest itself fails, and logDetails then logs an empty request.
        InvoiceRequest req = null;
        try {
            req = prepareInvoiceRequest(receipt, this.basicData.getHrOib(), isResend);
            // The FIK from the service's acknowledgement is stored as the response's Jir.
            response.setJir(client.registerInvoice(req, signatureCredentials).getAcknowledgement().getFik());
            response.setSuccess(true);
        } catch (Exception ex) {
            response.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, ex, req);
        }
        return response;
    }

    /**
     * Builds header and data sections tied to invoiceRequest and returns it. The oib argument is
     * replaced by testOib when isTest is set.
     */
    private InvoiceRequest prepareInvoiceRequest(Receipt receipt, String oib, boolean isResend) {
        InvoiceRequest invoiceRequest = new InvoiceRequest();
        RequestHeader requestHeader = new RequestHeader(invoiceRequest);
        // A resend is flagged as not the first sending, and verification is always switched off.
        requestHeader.setFirstSending(!isResend);
        requestHeader.setVerification(false);

        Data data = new Data(invoiceRequest);
        data.setTaxNumber(oib);

        if (isTest) {
            data.setTaxNumber(testOib);
        }

        data.setBusinessPremisesId(Integer.valueOf(basicData.getOrgUnitRsId()));
        data.setCashRegisterId(basicData.getPosNumber());
        data.setReceiptSerial(receipt.getReceiptFiscalNumber());
        data.setSaleDateTime(receipt.getDateTime());
        data.setTotalAmount(receipt.getTotal());
        data.setSaleRegime(0);
        // Two items with the same integrationId, net 100.0 and 50.0 with VAT 21.0 and 10.5, end up
        // as one entry with base 150.0 and VAT 31.5.
        Map<String, VAT> vatMap = new HashMap<>();
        double totalExemptedAmount = 0.0d;

        for (ReceiptItem item : receipt.getReceiptItemList()) {
            double totalTaxableAmount = item.getNetAmountWithDiscount();
            // An item counts as exempt when it is flagged exempt of VAT or its tax has a 0 percent
            // rate. A non-exempt item with no tax object passes this test but is skipped by the
            // inner check, so it lands in neither total.
            if (!item.getIsResourceExemptOfVat() && (item.getResourceVatTaxFull() == null || item.getResourceVatTaxFull().getPercent() != 0.0d)) {
                //add each vat tax
                if (basicData.isInVatSystem() && item.getResourceVatTaxFull() != null) {
                    String taxKey = item.getResourceVatTaxFull().getIntegrationId();
                    Double taxAmount = item.getVatTax();
                    
                    if (!vatMap.containsKey(taxKey)) {
                        vatMap.put(taxKey, new VAT(totalTaxableAmount, taxAmount));
                    } else {
                        vatMap.get(taxKey).TaxableAmount += totalTaxableAmount;
                        vatMap.get(taxKey).TaxAmount += taxAmount;
                    }
                }
            } else {
                //add tax free amount
            	double itemAmount=item.getTotal();
           
                // Exempt items add their gross total, not the net-with-discount amount used for
                // taxable items.
                totalExemptedAmount += (itemAmount);
            }
        }
        // The exempted field stays unset when no exempt item was found, and also when exempt
        // amounts sum to exactly zero.
        if (totalExemptedAmount != 0) {
            data.setTotalAmountPerformanceExempted(totalExemptedAmount);
        }
        
        if (basicData.isInVatSystem() && vatMap.size() > 0) {
            if (vatMap.containsKey(BASIC_VAT_RATE)) {
                data.setTotalTaxBaseForBasicVatRate(vatMap.get(BASIC_VAT_RATE).TaxableAmount);
                data.setTotalVatForBasicVatRate(vatMap.get(BASIC_VAT_RATE).TaxAmount);
            }

            if (vatMap.containsKey(FIRST_REDUCED_VAT_RATE)) {
                data.setTotalTaxBaseForFirstReducedVatRate(vatMap.get(FIRST_REDUCED_VAT_RATE).TaxableAmount);
                data.setTotalVatForFirstReducedVatRate(vatMap.get(FIRST_REDUCED_VAT_RATE).TaxAmount);
            }

            if (vatMap.containsKey(SECOND_REDUCED_VAT_RATE)) {
                data.setTotalTaxBaseForSecondReducedVatRate(vatMap.get(SECOND_REDUCED_VAT_RATE).TaxableAmount);
                data.setTotalVatForSecondReducedVatRate(vatMap.get(SECOND_REDUCED_VAT_RATE).TaxAmount);
            }
        }

        return invoiceRequest;
    }

    @Override
    public synchronized PrivateKey getPrivateKey() {
        return this.signatureCredentials.getPrivateKey();
    }
    @Override
    public Date getCertificateValidTo() {
       return this.certValidTo;
    }

    /**
     * Mutable running totals for one integrationId, updated in place by prepareInvoiceRequest as
     * items are added.
     */
    private class VAT {
        public VAT(Double totalTaxableAmount, Double totalTaxAmount) {
            TaxableAmount = totalTaxableAmount;
            TaxAmount = totalTaxAmount;
        }

        public Double TaxableAmount;
        public Double TaxAmount;
    }
}
