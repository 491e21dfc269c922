/*
 * Turns point-of-sale receipts and cash-register period transactions into signed requests for a
 * fiscalization client, and reports each outcome as a FiscalizationResponse. fiscalize and cancel
 * both go through callFiscalize, which builds an invoice request in prepareInvoiceRequest from the
 * receipt, its items and the shared BasicData, then sends it with the signing credentials.
 * fiscalizeFiscalPeriod does the same for cash deposits. Signature codes come from ICGenerator,
 * using the private key and receipt fields, and the verification URL repeats those same fields as
 * query parameters. The isTest flag swaps the seller identifier for a fixed test value, and all
 * state is final and set once in the constructor.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import eu.zentadex.al.client.ZentadexClient;
import eu.zentadex.al.client.ICGenerator;
import eu.zentadex.al.model.CashDeposit;
import eu.zentadex.al.model.Invoice;
import eu.zentadex.al.model.RegisterCashDepositRequest;
import eu.zentadex.al.model.RegisterCashDepositResponse;
import eu.zentadex.al.model.RegisterInvoiceRequest;
import eu.zentadex.al.model.RequestHeader;
import eu.zentadex.utils.SignatureCredentials;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.Partner;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Silences the raw-type warnings from the untyped ArrayList and FiscalizationResponse
 * constructions below.
 */
@SuppressWarnings("unchecked")
public class JonnieFiscalizationProviderAl extends JonnieFiscalizationProviderAbstract implements IFiscalizationProvider {
    private static final String TAG = JonnieFiscalizationProviderAl.class.getName();
    /**
     * Read only by isInitialized, so the caller decides readiness at construction and this class
     * never rechecks the certificate.
     */
    private final boolean isCertValid;
    private final ZentadexClient client;
    private final SignatureCredentials signatureCredentials;
    private final BasicData basicData;
    /**
     * Replaces the BasicData identifier whenever isTest is set, in the signature code, the
     * verification URL and the seller block.
     */
    private static final String testOib = "K42325003P";
    private final boolean isTest;
    /**
     * Only returned by getCertificateValidTo; nothing here compares it with the current time.
     */
    private final Date certValidTo;

    public JonnieFiscalizationProviderAl(final boolean isCertValid,
                                         final ZentadexClient client,
                                         final SignatureCredentials signatureCredentials,
                                         final BasicData basicData,
                                         final boolean isTest,
                                         final Date certValidTo) {
        this.isCertValid = isCertValid;
        this.client = client;
        this.signatureCredentials = signatureCredentials;
        this.basicData = basicData;
        this.isTest = isTest;
        this.certValidTo = certValidTo;
    }

    @Override
    public synchronized boolean isInitialized() {
        // The provider counts as ready exactly when the certificate was judged valid at
        // construction.
        return this.isCertValid;
    }

    /**
     * FISCALIZE
     */
    @Override
    public synchronized FiscalizationResponse fiscalize(final Receipt receipt, final Receipt receiptToCopy, final boolean isResend) {
        // A normal or copy fiscalization passes no receipt to cancel, so prepareInvoiceRequest
        // adds a corrective block only when receiptToCopy is non-null.
        return callFiscalize(receipt, null, receiptToCopy, isResend);
    }

    /**
     * FISCALIZE CANCELLATION
     */
    @Override
    public synchronized FiscalizationResponse cancel(final Receipt cancellationReceipt, final Receipt receiptToCancel, final boolean isResend) {
        // Cancellation reuses the same path with the cancelled receipt in the corrective slot;
        // that receipt's stored IIC from getZk becomes the reference.
        return callFiscalize(cancellationReceipt, receiptToCancel, null, isResend);
    }

    /**
     * GET SIGNATURE CODE
     */
    @Override
    public synchronized SignatureCode getSignatureCode(final Receipt receipt) throws Exception {

        // Both the signer identifier and the invoice seller follow the same isTest switch, so a
        // test IIC and a test invoice carry the same identifier.
        final String oibOperator = isTest ? testOib : basicData.getHrOib();

        // The total is narrowed to a double before signing, and the order number becomes its
        // decimal text, e.g. order 17 is passed as "17".
        final String[] iic = ICGenerator.generateIIC(signatureCredentials.getPrivateKey(), oibOperator, receipt.getDateTime(),
                String.valueOf(receipt.getReceiptOrder()), basicData.getOrgUnitRsId(), basicData.getPosRsId(), basicData.getSoftwareRsId(),
                receipt.getTotal().doubleValue());

        // The first two elements of the generator's result form the signature code;
        // getSignatureCodeFoCheck uses the same pairing.
        return new SignatureCode(iic[0], iic[1]);
    }

    /**
     * GET PRIVATE KEY
     */
    @Override
    public synchronized PrivateKey getPrivateKey() {
        // Hands out the key held by the credentials, the same key used to sign requests and IICs.
        return signatureCredentials.getPrivateKey();
    }

    /**
     * GET FISCALIZE FISCAL PERIOD (INPUT / INITIAL CASH)
     */
    @Override
    public FiscalizationResponse fiscalizeFiscalPeriod(final FiscalPeriodTransaction fiscalPeriodTransaction, final boolean isResend) {

        final RegisterCashDepositRequest request = new RegisterCashDepositRequest();
        // Every call gets a fresh random UUID, so a resend goes out as a new message with its own
        // header id.
        request.setHeader(new RequestHeader(UUID.randomUUID()));
        // The send time is the transaction's own time, also on resend, whereas an invoice resend
        // takes the current time.
        request.getHeader().setSendDateTime(fiscalPeriodTransaction.getDateTime());

        // A resend is flagged as late delivery of type NOINTERNET.
        if (isResend) {
            request.getHeader().setSubseqDelivType(RequestHeader.SubseqDelivType.NOINTERNET);
        }

        final CashDeposit cashDeposit = new CashDeposit();
        cashDeposit.setChangeDateTime(fiscalPeriodTransaction.getDateTime());
        // The stored operation text must match a FiscalPeriodOperation constant by name. Otherwise
        // valueOf throws IllegalArgumentException, and because this happens before the try block,
        // the exception reaches the caller.
        cashDeposit.setOperation(getCashBalanceOperation(FiscalPeriodOperation.valueOf(fiscalPeriodTransaction.getOperation())));
        cashDeposit.setCashAmt(fiscalPeriodTransaction.getAmount());
        cashDeposit.setTcrCode(basicData.getPosRsId());
        // The issuer id is taken from BasicData here regardless of isTest.
        cashDeposit.setIssuerNUIS(basicData.getHrOib());

        request.setCashDeposit(cashDeposit);

        FiscalizationResponse<?> response = new FiscalizationResponse();

        try {
            final RegisterCashDepositResponse r = this.client.registerTCRCashBalance(request, signatureCredentials);
            // The returned FCDC is stored as the JIR even when the reply carries an error; success
            // depends only on that error being null.
            response.setJir(r.getFcdc());
            response.setSuccess(r.getError() == null);
        } catch (Exception ex) {
            JonnieFiscalizationProviderHelper.logDetails(TAG, ex, request);
            LoggingUtil.e(TAG, ex.getMessage(), ex);
            response.setSuccess(false);
        }

        return response;
    }

    /**
     * GET INVOICE VERIFY URL
     */
    @Override
    public synchronized String getVerifyInvoiceUrl(final Receipt receipt, final BasicData basicData) {

        // The basicData parameter, not the field, supplies every identifier in this URL.
        final String baseUrl = Res.getString(R.string.al_verify_invoice_url);

        // iic is the receipt's stored code, so an unsigned receipt yields iic=null. The total is
        // printed with its own toString, e.g. order 5 and total 12.50 give ord=5&prc=12.50.
        return String.format("%s?iic=%s&tin=%s&crtd=%s&ord=%s&bu=%s&cr=%s&sw=%s&prc=%s",
                baseUrl, receipt.getZk(), isTest ? testOib : basicData.getHrOib(),
                DateTimeUtil.getDate(receipt.getDateTime(), DateTimeFormat.VERIFY_INVOICE_URL), receipt.getReceiptOrder(),
                basicData.getOrgUnitRsId(), basicData.getPosRsId(), basicData.getSoftwareRsId(),
                receipt.getTotal());
    }

    /**
     * GET SIGNATURE CODE FOR CHECK
     */
    @Override
    public synchronized SignatureCode getSignatureCodeFoCheck(final PrivateKey privateKey, final String tin, final Date dateTime, final String ignored,
                                                              final String orderNo, final String orgUnitCode, final String tcrCode,
                                                              final String softwareCode, final double total) throws Exception {
        // Mirrors getSignatureCode but takes every field from the caller, so a code can be
        // recomputed for checking without the stored BasicData.
        final String[] iic = ICGenerator.generateIIC(privateKey, tin, dateTime, orderNo, orgUnitCode, tcrCode, softwareCode, total);
        return new SignatureCode(iic[0], iic[1]);
    }

    /**
     * HELPER: CALL FISCALIZATION (REQUEST)
     */
    private FiscalizationResponse callFiscalize(final Receipt receipt,
                                                final Receipt receiptToCancel,
                                                final Receipt receiptToCopy,
                                                final boolean isResend) {
        FiscalizationResponse<?> response = new FiscalizationResponse();
        // Declared outside the try so the catch can log whatever request was built; it is still
        // null if preparation itself threw.
        RegisterInvoiceRequest saveInvoiceRequest = null;

        try {
            saveInvoiceRequest = this.prepareInvoiceRequest(receipt, receiptToCancel, receiptToCopy, isResend);
            // The FIC from the reply is stored as the JIR, and success is reported whenever the
            // call returns without throwing.
            response.setJir(this.client.registerInvoice(saveInvoiceRequest, signatureCredentials).getFic());
            response.setSuccess(true);
        } catch (Exception ex) {
            // Errors end up as success=false, so callers must check the flag and cannot rely on an
            // exception.
            response.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, ex, saveInvoiceRequest);
        }

        return response;
    }

    /**
     * PREPARE INVOICE REQUEST
     */
    private RegisterInvoiceRequest prepareInvoiceRequest(final Receipt receipt,
                                                         final Receipt receiptToCancel,
                                                         final Receipt receiptToCopy,
                                                         final boolean isResend) {

        // Create invoice request
        final RegisterInvoiceRequest request = new RegisterInvoiceRequest();

        // Set invoice request head
        final RequestHeader h = new RequestHeader(UUID.randomUUID());
        // The header time starts as the receipt time.
        h.setSendDateTime(receipt.getDateTime());

        // On resend the header is marked NOINTERNET and its time becomes the current time, while
        // the invoice keeps the receipt's original issue time.
        if (isResend) {
            h.setSubseqDelivType(RequestHeader.SubseqDelivType.NOINTERNET);
            h.setSendDateTime(DateTimeUtil.getCurrentDateTime());
        }

        request.setHeader(h);

        // Set invoice
        final Invoice invoice = new Invoice();
        // CASH or NONCASH follows the payment type's cash flag, so the receipt must have a payment
        // type.
        invoice.setTypeOfInv(getTypeOfInvoice(receipt.getPaymentType()));
        invoice.setSimplifiedInv(false);
        invoice.setIssueDateTime(receipt.getDateTime());
        invoice.setInvNum(receipt.getReceiptFiscalNumber());
        invoice.setInvOrdNum(receipt.getReceiptOrder());
        invoice.setTcrCode(basicData.getPosRsId());
        invoice.setIssuerInVat(basicData.isInVatSystem());

        // The corrective block references the cancelled receipt's IIC and takes the new receipt's
        // time.
        if (receiptToCancel != null) {
            final Invoice.CorrectiveInv correctiveInv = new Invoice.CorrectiveInv();
            correctiveInv.setIssueDateTime(receipt.getDateTime());
            correctiveInv.setIicRef(receiptToCancel.getZk());
            correctiveInv.setType(Invoice.TypeOfCorrectiveInv.CORRECTIVE);
            invoice.setCorrectiveInv(correctiveInv);
        }

        // A copy produces the same CORRECTIVE block pointing at the original receipt; if both
        // receipts were given, this block would replace the cancellation one.
        if (receiptToCopy != null) {
            final Invoice.CorrectiveInv correctiveInv = new Invoice.CorrectiveInv();
            correctiveInv.setIssueDateTime(receipt.getDateTime());
            correctiveInv.setIicRef(receiptToCopy.getZk());
            correctiveInv.setType(Invoice.TypeOfCorrectiveInv.CORRECTIVE);
            invoice.setCorrectiveInv(correctiveInv);
        }

        Invoice.Seller seller = new Invoice.Seller();
        seller.setIdType(Invoice.IDType.NUIS);
        seller.setIdNum(isTest ? testOib : basicData.getHrOib());
        seller.setName(basicData.getOrgUnitName());
        seller.setAddress(basicData.getOrgUnitAddress());
        seller.setTown(basicData.getOrgUnitCity());
        // The country code is fixed for the seller, and likewise for the buyer below.
        seller.setCountry("ALB");
        invoice.setSeller(seller);

        // A buyer is added only when the receipt names a partner, and every buyer field is then
        // read from getPartner().
        if (receipt.getPartnerId() != null) {
            final Invoice.Buyer buyer = new Invoice.Buyer();
            final Partner p = receipt.getPartner();
            buyer.setIdType(Invoice.IDType.NUIS);
            buyer.setIdNum(p.getIdentificationNumber());
            buyer.setName(p.getPartnerName());
            buyer.setAddress(p.getAddress());
            buyer.setTown(p.getCity());
            buyer.setCountry("ALB");
            invoice.setBuyer(buyer);
        }

        // Set payment methods
        final List<Invoice.PayMethod> paymentMethodList = new ArrayList<>();
        // A single payment entry holds the full receipt total, with its type mapped by
        // getPaymentMethod.
        Invoice.PayMethod paymentMethodItem = new Invoice.PayMethod();
        paymentMethodItem.setAmtStr(receipt.getTotal());
        paymentMethodItem.setType(getPaymentMethod(receipt.getPaymentType()));
        paymentMethodList.add(paymentMethodItem);
        invoice.setPaymentMethods(paymentMethodList);

        // Set operator and software code
        invoice.setOperatorCode("YOUR_SOFTWARE_CODE");
        invoice.setBusinUnitCode(basicData.getOrgUnitRsId());
        invoice.setSoftCode(basicData.getSoftwareRsId());
        // The IIC and its signature are read from the receipt, so the getSignatureCode results
        // must be stored on it before fiscalizing.
        invoice.setIic(receipt.getZk());
        invoice.setIicSignature(receipt.getSigCodeFull());
        // Any non-zero value counts as reverse charge.
        invoice.setReverseCharge(receipt.getReverseCharge() != 0);

        // Set receipt items
        final List<Invoice.Item> itemList = new ArrayList();
        final List<Invoice.ConsTax> consTaxes = new ArrayList();
        final List<Invoice.Fee> fees = new ArrayList();
        // VAT groups by rate; consumption and other taxes in groups of their own, apart from a VAT group of the same rate
        Map<Object, List<Invoice.SameTax>> sameTaxes = new HashMap<>();
        // Sum of item totals for VAT-exempt items, e.g. two exempt items of 3.0 and 4.5 give 7.5.
        double totalTaxFreeAmount = 0;

        // Tax groups are filled only for issuers in the VAT system, but every item becomes an
        // invoice item either way.
        for (final ReceiptItem ri : receipt.getReceiptItemList()) {

            // Tax groups, only for issuers in the VAT system
            if (basicData.isInVatSystem()) {
                // VAT
                if (ri.getResourceVatTaxFull() != null) {
                    // VAT entries are grouped under the item's VAT percent value as returned; the
                    // other tax kinds use prefixed text keys so they land in separate groups.
                    if (!sameTaxes.containsKey(ri.getVatTaxPercent())) {
                        sameTaxes.put(ri.getVatTaxPercent(), new ArrayList());
                    }
                    final Invoice.SameTax st = new Invoice.SameTax();
                    st.setVatRate(ri.getResourceVatTaxFull().getPercent());
                    // The (int) cast truncates toward zero, so a quantity of 2.5 counts as 2
                    // items.
                    st.setNumOfItems((int) ri.getQty());
                    st.setPriceBefVat(ri.getNetAmountWithDiscount());
                    st.setVatAmt(ri.getVatTax());
                    sameTaxes.get(ri.getVatTaxPercent()).add(st);
                }
                // Tax-free
                if (ri.getIsResourceExemptOfVat()) {
                    // All exempt items share the Double key 0d. Their entries have no VAT amount,
                    // which the summing loop skips.
                    if (!sameTaxes.containsKey(0d)) {
                        sameTaxes.put(0d, new ArrayList());
                    }
                    final Invoice.SameTax st = new Invoice.SameTax();
                    st.setNumOfItems((int) ri.getQty());
                    st.setExemptFromVat(Invoice.ExemptFromVATType.TAX_FREE);
                    st.setPriceBefVat(ri.getNetAmountWithDiscount());
                    sameTaxes.get(0d).add(st);
                    totalTaxFreeAmount = totalTaxFreeAmount + ri.getTotal();
                }
                // Consumption tax
                if (ri.getResourceConsumptionTaxFull() != null) {
                    // With the "consumption " prefix, a consumption group and a VAT group of the
                    // same rate use different keys and are summed separately.
                    final String consumptionTaxKey = "consumption " + ri.getResourceConsumptionTaxFull().getPercent();
                    if (!sameTaxes.containsKey(consumptionTaxKey)) {
                        sameTaxes.put(consumptionTaxKey, new ArrayList());
                    }
                    final Invoice.SameTax st = new Invoice.SameTax();
                    st.setVatRate(ri.getResourceConsumptionTaxFull().getPercent());
                    st.setNumOfItems((int) ri.getQty());
                    st.setPriceBefVat(ri.getNetAmountWithDiscount());
                    st.setVatAmt(ri.getResourceConsumptionTaxFull().getAmount());
                    sameTaxes.get(consumptionTaxKey).add(st);
                    // Each consumption-taxed item also gets its own ungrouped ConsTax entry,
                    // priced on getNetAmount rather than the discounted net used in the group
                    // entry.
                    final Invoice.ConsTax ct = new Invoice.ConsTax();
                    ct.setNumOfItems((int) ri.getQty());
                    ct.setConsTaxRate(ri.getResourceConsumptionTaxFull().getPercent());
                    ct.setPriceBefConsTax(ri.getNetAmount());
                    ct.setExemptFromVat(ri.getConsumptionTax()); // the consumption tax amount (ConsTaxAmt)
                    consTaxes.add(ct);
                }
                // Other tax
                if (ri.getResourceOtherTaxFull() != null) {
                    // Other taxes follow the consumption pattern with an "other " prefix, but
                    // produce no ConsTax entry.
                    final String otherTaxKey = "other " + ri.getResourceOtherTaxFull().getPercent();
                    if (!sameTaxes.containsKey(otherTaxKey)) {
                        sameTaxes.put(otherTaxKey, new ArrayList());
                    }
                    final Invoice.SameTax st = new Invoice.SameTax();
                    st.setVatRate(ri.getResourceOtherTaxFull().getPercent());
                    st.setNumOfItems((int) ri.getQty());
                    st.setPriceBefVat(ri.getNetAmountWithDiscount());
                    st.setVatAmt(ri.getResourceOtherTaxFull().getAmount());
                    sameTaxes.get(otherTaxKey).add(st);
                }

                // Empty fee entry for each item with other tax
                if (ri.getResourceOtherTaxFull() != null) {
                    // One empty Fee object is added per item with other tax; the list is sent only
                    // when it has at least one.
                    fees.add(new Invoice.Fee());
                }
            }

            // Invoice item (product)
            final Invoice.Item invoiceItem = new Invoice.Item();
            invoiceItem.setName(ri.getResourceName());
            // The item must have a resource and a measurement unit, because their fields are read
            // without null checks.
            invoiceItem.setCode(ri.getResource().getCode());
            invoiceItem.setUnitOfMeasue(ri.getResourceMeasurementUnit().getLabel());
            invoiceItem.setQuantity(ri.getQty());
            invoiceItem.setUnitPriceWithVat(ri.getResourcePrice());
            invoiceItem.setRebatePerc(ri.getDiscountPercent());
            invoiceItem.setRebateReducingBasePrice(ri.getDiscountPercent() > 0);
            // Left null when the item has no VAT tax.
            invoiceItem.setItemVatRatePerc(ri.getResourceVatTaxFull() != null ? ri.getResourceVatTaxFull().getPercent() : null);
            invoiceItem.setVatAmount(ri.getResourceVatTaxFull() != null ? ri.getResourceVatTaxFull().getPercent() : null);
            // The unit price before VAT comes from getUPB, given the listed price, a discount
            // coefficient built from the item's discount percent, and the configured number of
            // rounding decimals.
            invoiceItem.setUnitPriceBeforeVat(ri.getUPB(ri.getResourcePrice(), hr.fenmera.adeoposlib.util.MathUtil.getUniqueDiscountCoeff(ri.getDiscountPercent(), 0), basicData.getNumOfDecimalsInMathRound()));
            invoiceItem.setRebateReducingBasePrice(false);
            invoiceItem.setPriceBeforeVat(ri.getNetAmountWithDiscount());
            // Item prices come straight from the stored item amounts rather than being recomputed
            // here.
            invoiceItem.setPriceAfterVat(ri.getTotal());
            itemList.add(invoiceItem);
        }

        // One summed entry per group; HashMap iteration gives the groups no fixed order.
        final List<Invoice.SameTax> sameTaxList = new ArrayList<>();

        // Sum up the entries of each tax rate group
        for (Map.Entry<Object, List<Invoice.SameTax>> entry : sameTaxes.entrySet()) {
            Invoice.SameTax st = new Invoice.SameTax();
            // The group's rate and exemption type are copied from its first entry.
            st.setVatRate(entry.getValue().get(0).getVatRate());
            st.setExemptFromVat(entry.getValue().get(0).getExemptFromVat());
            st.setNumOfItems(0);
            st.setPriceBefVat(0D);
            st.setVatAmt(0D);
            // E.g. two VAT entries with quantities 2 and 1, net prices 10.0 and 5.0 and VAT 2.5
            // and 1.25 sum to 3 items, 15.0 and 3.75.
            for (final Invoice.SameTax sameTaxItem : entry.getValue()) {
                st.setNumOfItems(st.getNumOfItems() + sameTaxItem.getNumOfItems());
                st.setPriceBefVat(st.getPriceBefVat() + sameTaxItem.getPriceBefVat());
                // A null amount, as on tax-free entries, leaves the running VAT sum unchanged.
                if (sameTaxItem.getVatAmt() != null) {
                    st.setVatAmt(st.getVatAmt() + sameTaxItem.getVatAmt());
                }
            }
            sameTaxList.add(st);
        }

        // The optional lists are omitted when empty; an issuer outside the VAT system gets no
        // SameTaxes, ConsTaxes or Fees, since the loop fills them only inside the VAT check.
        if (!sameTaxList.isEmpty()) {
            invoice.setSameTaxes(sameTaxList);
        }

        if (!consTaxes.isEmpty()) {
            invoice.setConsTaxes(consTaxes);
        }

        if (!fees.isEmpty()) {
            invoice.setFees(fees);
        }

        // Set items
        invoice.setItems(itemList);

        // The tax-free amount is sent only when some exempt item contributed to it.
        if (totalTaxFreeAmount != 0) {
            invoice.setTaxFreeAmt(totalTaxFreeAmount);
        }

        // Set totals
        invoice.setTotPrice(receipt.getTotal());
        // Totals are taken from the receipt, not summed from the items, so TotPrice equals the
        // total used in the IIC.
        invoice.setTotPriceWoVat(receipt.getNetAmountWithDiscount());
        final Double vatTaxAmount = receipt.getVatTax();
        invoice.setTotVatAmt(vatTaxAmount);

        // Set invoice
        request.setInvoice(invoice);

        return request;
    }

    /**
     * HELPER: CONVERT IS ME PAYMENT TYPE TO TYPE OF INVOICE
     */
    private Invoice.TypeOfInv getTypeOfInvoice(final PaymentType paymentType) {
        // The cash flag alone decides the invoice type, so every non-cash payment type maps to
        // NONCASH.
        return paymentType.getIsMeCashPaymentType() ? Invoice.TypeOfInv.CASH : Invoice.TypeOfInv.NONCASH;
    }

    /**
     * HELPER: CONVERT PAYMENT TYPE
     */
    private Invoice.PayMethodType getPaymentMethod(final PaymentType paymentType) {

        // A code outside the four listed, e.g. "CASH", maps to OTHER; a null code throws
        // NullPointerException in the string switch.
        switch (paymentType.getRsCode()) {
            case "ACCOUNT":
                return Invoice.PayMethodType.ACCOUNT;
            case "BANKNOTE":
                return Invoice.PayMethodType.BANKNOTE;
            case "CARD":
                return Invoice.PayMethodType.CARD;
            case "CHECK":
                return Invoice.PayMethodType.CHECK;
            default:
                return Invoice.PayMethodType.OTHER;
        }
    }

    /**
     * HELPER: GET CASH BALANCE OPERATION
     */
    private CashDeposit.Operation getCashBalanceOperation(FiscalPeriodOperation operation) {
        // Deposit maps to DEPOSIT, Credit to WITHDRAW, and any other constant to INITIAL.
        switch (operation) {
            case Deposit:
                return CashDeposit.Operation.DEPOSIT;
            case Credit:
                return CashDeposit.Operation.WITHDRAW;
            default:
                return CashDeposit.Operation.INITIAL;
        }
    }

    @Override
    public Date getCertificateValidTo() {
        // Unlike most public methods here, this one is not synchronized; it only returns the final
        // field set in the constructor.
        return this.certValidTo;
    }
}
