/*
 * Registers Slovenian fiscal invoices through a ZentadexClient, signing with the given
 * credentials. fiscalize and cancel both go through callFiscalize, which builds an InvoiceRequest
 * from the receipt, sends it and returns the unique invoice id as the JIR. The request carries the
 * tax number, identifier, operator, customer and per-rate VAT totals summed over the receipt
 * items. getSignatureCode computes the receipt's protected id from the private key, tax number,
 * time, identifier and rounded total. Public methods are synchronized on the instance, so sends
 * and signature computations from different threads run one at a time.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.si.client.ZentadexClient;
import eu.zentadex.si.client.PIDGenerator;
import eu.zentadex.si.model.Header;
import eu.zentadex.si.model.Identifier;
import eu.zentadex.si.model.Invoice;
import eu.zentadex.si.model.InvoiceRequest;
import eu.zentadex.si.model.InvoiceResponse;
import eu.zentadex.si.model.NumberingStructure;
import eu.zentadex.si.model.ReferenceInvoice;
import eu.zentadex.si.model.TaxesPerSeller;
import eu.zentadex.si.model.VAT;
import eu.zentadex.si.utils.InvoiceCodeUtils;
import eu.zentadex.utils.SignatureCredentials;
import eu.zentadex.utils.Util;

import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.io.IOException;
import java.security.PrivateKey;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JonnieFiscalizationProviderSi extends JonnieFiscalizationProviderAbstract implements IFiscalizationProvider {
    private static final String TAG = JonnieFiscalizationProviderSi.class.getName();

    /**
     * Decided by the caller at construction; isInitialized returns it and nothing else.
     */
    private final boolean isCertValid;

    private final ZentadexClient client;
    private final SignatureCredentials signatureCredentials;
    private final BasicData basicData;
    private final boolean isTest;

    private final Date certValidTo;


    public JonnieFiscalizationProviderSi(boolean isCertValid, ZentadexClient client, SignatureCredentials signatureCredentials, BasicData basicData, boolean isTest, Date certValidTo) {
        this.isCertValid = isCertValid;
        this.client = client;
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
    public synchronized FiscalizationResponse fiscalize(Receipt receipt, Receipt receiptReference, boolean isSubsequent) {
        // A normal send passes no original receipt, so no ReferenceInvoice block is added.
        return callFiscalize(receipt, null, receiptReference, isSubsequent);
    }

    @Override
    public synchronized FiscalizationResponse cancel(Receipt receipt, Receipt receiptOriginal, boolean isSubsequent) {
        // Cancel passes the original receipt, which prepareInvoiceRequest turns into a
        // ReferenceInvoice carrying the original's time and identifier.
        return callFiscalize(receipt, receiptOriginal, null, isSubsequent);
    }

    @Override
    public synchronized SignatureCode getSignatureCode(Receipt receipt) throws Exception {
        // The "SI" prefix is stripped from the company tax number, e.g. SI12345678 becomes
        // 12345678, the same form that goes into the invoice.
        String oib = StringUtils.safeReplaceAll(basicData.getHrOib(), "SI", "");
        // Uses the same org unit, POS number and receipt order as prepareInvoiceRequest, so the
        // code matches the registered invoice.
        Identifier identifier = new Identifier(basicData.getOrgUnitCode(), basicData.getPosNumber(), receipt.getReceiptOrder().intValue());
        double roundedAmount = Util.roundAmount(receipt.getTotal());
        return new SignatureCode(PIDGenerator.calculate(signatureCredentials.getPrivateKey(), oib, receipt.getDateTime(), identifier, roundedAmount));
    }

    @Override
    public synchronized SignatureCode getSignatureCodeFoCheck(PrivateKey key, String oib, Date dateTime, String orgUnitCode, String posNumber, String companyReceiptNumber, String protectedId, String failedCode, double roundedAmount) throws Exception {
        return null;
    }

    private FiscalizationResponse callFiscalize(Receipt receipt, Receipt receiptOriginal, Receipt receiptReference, boolean isSubsequent) {
        FiscalizationResponse<InvoiceResponse> fiscalizationResponse = new FiscalizationResponse<>();
        InvoiceRequest invoiceRequest = null;

        try {
            // Any exception, including one thrown while building the request, is caught below, so
            // the caller always gets a response and must check its success flag.
            invoiceRequest = prepareInvoiceRequest(receipt, basicData.getHrOib(), receiptOriginal, receiptReference, isSubsequent);
            invoiceRequest.setHeader(new Header());
            InvoiceResponse invoiceResponse = client.registerInvoice(invoiceRequest, signatureCredentials);
            // An error in the response is turned into a CommunicationException carrying the error
            // code, so it takes the same failure path as a transport error.
            if (invoiceResponse.getError() != null) {
                throw new CommunicationException(invoiceResponse.getError().getErrorCode(), new IOException());
            }
            fiscalizationResponse.setSuccess(true);
            fiscalizationResponse.setJir(invoiceResponse.getUniqueInvoiceID());

        } catch (Exception ex) {
            fiscalizationResponse.setSuccess(false);
            // invoiceRequest is still null here if building it threw.
            JonnieFiscalizationProviderHelper.logDetails(TAG, ex, invoiceRequest);
        }

        return fiscalizationResponse;
    }

    private InvoiceRequest prepareInvoiceRequest(Receipt receipt, String hrOib, Receipt receiptOriginal, Receipt receiptReference, boolean isSubsequent) {
        InvoiceRequest invoiceRequest = new InvoiceRequest();
        Invoice invoice = new Invoice();

        invoice.setTaxNumber(StringUtils.safeReplaceAll(hrOib, "SI", ""));
        invoice.setIssueDateTime(receipt.getDateTime());
        invoice.setNumberingStructure(NumberingStructure.B);

        invoice.setInvoiceIdentifier(new Identifier(basicData.getOrgUnitCode(), basicData.getPosNumber(), receipt.getReceiptOrder().intValue()));

        if (receiptOriginal != null) {
            ReferenceInvoice referenceInvoice = new ReferenceInvoice();
            referenceInvoice.setReferenceInvoiceIssueDateTime(receiptOriginal.getDateTime());
            referenceInvoice.setReferenceInvoiceIdentifier(new Identifier(basicData.getOrgUnitCode(), basicData.getPosNumber(), receiptOriginal.getReceiptOrder().intValue()));
            invoice.getReferenceInvoices().add(referenceInvoice);
        }

        // Without an operator tax number the invoice is marked as issued by a foreign operator.
        if (StringUtils.isNotEmpty(receipt.getPosUser().getHrOib())) {
            invoice.setOperatorTaxNumber(receipt.getPosUser().getHrOib());
        } else {
            invoice.setForeignOperator(true);
        }

        if (receipt.getPartnerId() != null && receipt.getPartner() != null) {
            if (StringUtils.isNotEmpty(receipt.getPartner().getIdentificationNumber())) {
                invoice.setCustomerVATNumber(receipt.getPartner().getIdentificationNumber());
            }
        }

        if (isSubsequent) {
            invoice.setSubsequentSubmit(true);
        }


        TaxesPerSeller taxesPerSeller = new TaxesPerSeller();

        // Calculate all taxes, categories...
        Double nontaxableAmount = 0.0; // neoporezivi
        // Map key Double is percent value, i.e. 0.0, 20.0...
        Map<Double, VAT> vatMap = new HashMap<Double, VAT>();
        double otherTaxesAmount = 0.0; // prirez


        //get all taxes
        double netAmountWithDiscount = 0;
        // Items fall into three buckets. Exempt or 0% items add their gross total to the
        // nontaxable amount. VAT items in a VAT-registered unit add their net and VAT to one VAT
        // entry per percent. Other items add to no bucket here.
        Double taxPercent = null;
        for (ReceiptItem item : receipt.getReceiptItemList()) {
            netAmountWithDiscount = item.getNetAmountWithDiscount();

            // Check exempt of VAT
            if (item.getIsResourceExemptOfVat() || (item.getResourceVatTaxFull() != null && item.getResourceVatTaxFull().getPercent() == 0.0)) {
                // @nontaxableAmount OsnovaNeoporezivo
                nontaxableAmount += item.getTotal();
            } else if (basicData.isInVatSystem() && item.getResourceVatTaxFull() != null) {
                taxPercent = item.getResourceVatTaxFull().getPercent();

                double itemVatTax = item.getVatTax();
                // Example: two 22.0% items with net 10.00 and 5.00 and VAT 2.20 and 1.10 produce
                // one VAT entry of 15.00 taxable and 3.30 tax.
                if (!vatMap.containsKey(taxPercent)) {
                    // New category
                    VAT vat = new VAT(taxPercent, netAmountWithDiscount);
                    vat.setTaxAmount(itemVatTax);
                    vatMap.put(taxPercent, vat);
                } else {
                    vatMap.get(taxPercent).setTaxableAmount(vatMap.get(taxPercent).getTaxableAmount() + netAmountWithDiscount);
                    vatMap.get(taxPercent).setTaxAmount(vatMap.get(taxPercent).getTaxAmount() + itemVatTax);
                }
            }

            // Other taxes are summed for every item that has one, independent of the VAT branch
            // above.
            if (item.getResourceOtherTaxFull() != null) {
                otherTaxesAmount += item.getOtherTax();
            }
        }

        // Zero sums are left unset, so the request omits them.
        if (nontaxableAmount != 0.0) {
            taxesPerSeller.setNontaxableAmount(nontaxableAmount);
        }

        if (otherTaxesAmount != 0.0) {
            taxesPerSeller.setOtherTaxesAmount(otherTaxesAmount);
        }

        if (!vatMap.isEmpty()) {
            for (VAT vat : vatMap.values()) {
                taxesPerSeller.getVATs().add(vat);
            }
        }

        // Exempt VAT - if org.unit is not in vat system
        taxesPerSeller.setExemptVATTaxableAmount(0.0);
        // Outside the VAT system the exempt base is the total minus the nontaxable part, e.g. a
        // total of 100.00 with 20.00 nontaxable gives 80.00; inside it, the base stays 0.0.
        if (!basicData.isInVatSystem()) {
            double otherThanExempt = nontaxableAmount;
            taxesPerSeller.setExemptVATTaxableAmount(receipt.getTotal() - otherThanExempt);
        }

        invoice.getTaxesPerSeller().add(taxesPerSeller);
        // Invoice amount and payment amount are both the receipt total, so a negative total goes
        // out negative.
        invoice.setInvoiceAmount(receipt.getTotal());
        invoice.setPaymentAmount(receipt.getTotal());
        // The protected id is the receipt's zk value, so it must already be set before the send.
        invoice.setProtectedID(receipt.getZk());

        invoiceRequest.setInvoice(invoice);

        return invoiceRequest;
    }

    @Override
    public synchronized PrivateKey getPrivateKey() {
        return signatureCredentials.getPrivateKey();
    }

    @Override
    public synchronized String getVerifyInvoiceUrl(Receipt receipt, BasicData basicData) {
        // Builds the verification code from the receipt's zk, the company tax number as stored and
        // the receipt time.
        return InvoiceCodeUtils.data(receipt.getZk(), basicData.getHrOib(), receipt.getDateTime());
    }

    @Override
    public Date getCertificateValidTo() {
        return this.certValidTo;
    }

}
