/*
 * Builds fiscal requests from receipts and cash-balance transactions, sends them through the
 * injected client with the stored signing credentials, and turns replies and service errors into
 * FiscalizationResponse values. Invoices go through fiscalize or cancel into callFiscalize, which
 * may first recalculate the receipt. prepareInvoiceRequest then assembles the header, seller,
 * buyer, payment, items and per-rate VAT groups, and client.registerInvoice sends the result.
 * Cash-balance changes take a parallel path in fiscalizeFiscalPeriod through
 * registerTCRCashBalance. Every public instance method is synchronized, so one provider instance
 * handles one call at a time over its shared client, credentials and basic data.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import eu.zentadex.exceptions.ServiceException;
import eu.zentadex.me.client.ZentadexClient;
import eu.zentadex.me.client.ICGenerator;
import eu.zentadex.me.model.CashDeposit;
import eu.zentadex.me.model.Invoice;
import eu.zentadex.me.model.RegisterCashDepositRequest;
import eu.zentadex.me.model.RegisterCashDepositResponse;
import eu.zentadex.me.model.RegisterInvoiceRequest;
import eu.zentadex.me.model.RegisterInvoiceResponse;
import eu.zentadex.me.model.RequestHeader;
import eu.zentadex.me.model.ServiceError;
import eu.zentadex.utils.SignatureCredentials;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.helper.MathType;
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
import hr.fenmera.adeoposlib.util.MathUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All fields are final and set only in the constructor, so certificate state, client, credentials
 * and business data stay fixed for the life of the provider.
 */
public class JonnieFiscalizationProviderMe extends JonnieFiscalizationProviderAbstract implements IFiscalizationProvider {

    private static final String TAG = "JonnieFiscalizationProviderMe";
    /**
     * Validity decided by whoever builds the provider; isInitialized reports it as given and never
     * re-checks the certificate.
     */
    private final boolean isCertValid;
    private final ZentadexClient client;
    private final SignatureCredentials signatureCredentials;
    private final BasicData basicData;
    /**
     * Selects test or production resources: the software code in the constructor and the
     * verification base URL in getVerifyInvoiceUrl.
     */
    private final boolean isTest;
    /**
     * Sent as the invoice softCode and as the sw parameter of the verification link, so both
     * always use the same code.
     */
    private final String swVersionCode;
    private final Date certValidTo;

    public JonnieFiscalizationProviderMe(boolean isCertValid, ZentadexClient client, SignatureCredentials signatureCredentials, BasicData basicData, boolean isTest, Date certValidTo) {
        this.isCertValid = isCertValid;
        this.client = client;
        this.signatureCredentials = signatureCredentials;
        this.basicData = basicData;
        this.isTest = isTest;
        // Resolved once here rather than per request, so changing isTest afterwards is impossible
        // and every request from this instance uses one code.
        this.swVersionCode = Res.getString(isTest ? R.string.me_test_software_version_code : R.string.me_software_version_code);
        this.certValidTo = certValidTo;
    }

    /**
     * Builds a request header with a new random id and decides the send time and late-delivery
     * type from how far the receipt time lies from now.
     */
    private static RequestHeader getHeader(Date receiptDateTime, boolean isResend) {
        // A new UUID is drawn on every call, so a resend of the same receipt carries a different
        // request id than the first attempt.
        RequestHeader header = new RequestHeader(UUID.randomUUID());
        Date currentDateTime = DateTimeUtil.getCurrentDateTime();
        long differenceInMilisecondsBetweenReceiptDateTimeAndCurrentDateTime =
                Math.abs(currentDateTime.getTime() - receiptDateTime.getTime());
        long differenceInSecondsBetweenReceiptDateTimeAndCurrentDateTime =
                differenceInMilisecondsBetweenReceiptDateTimeAndCurrentDateTime / 1000;
        boolean receiptOverTwentySeconds = differenceInSecondsBetweenReceiptDateTimeAndCurrentDateTime > 20;
        // 60 * 60 * 48 = 172 800 seconds.
        boolean receiptOverTwoDays = differenceInSecondsBetweenReceiptDateTimeAndCurrentDateTime > 60 * 60 * 48;
        boolean receiptOverOneWeek = differenceInSecondsBetweenReceiptDateTimeAndCurrentDateTime > 60 * 60 * 24 * 7;

        // Only a first send within 20 s keeps the receipt time; e.g. a first send 30 s late, or
        // any resend, gets the current time plus a delivery type.
        if (!isResend && !receiptOverTwentySeconds) {
            header.setSendDateTime(receiptDateTime);
        } else {
            header.setSendDateTime(currentDateTime);
            // The week check must come first because any gap over a week is also over two days;
            // e.g. 3 days gives BUSINESSNEEDS, 8 days NOINTERNET, 1 hour SERVICE.
            if (receiptOverOneWeek) {
                header.setSubseqDelivType(RequestHeader.SubseqDelivType.NOINTERNET);
            } else if (receiptOverTwoDays) {
                header.setSubseqDelivType(RequestHeader.SubseqDelivType.BUSINESSNEEDS);
            } else {
                header.setSubseqDelivType(RequestHeader.SubseqDelivType.SERVICE);
            }
        }
        return header;
    }

    /**
     * Maps a receipt into a complete invoice registration request; a non-null refReceipt1 or
     * refReceipt2 turns it into a corrective invoice pointing at that earlier receipt.
     */
    public static RegisterInvoiceRequest prepareInvoiceRequest(Receipt receipt, Receipt refReceipt1,
                                                               Receipt refReceipt2, boolean isResend, BasicData basicData, boolean isTest, String meSoftwareVersionCode) {
        RegisterInvoiceRequest request = new RegisterInvoiceRequest();
        request.setHeader(getHeader(receipt.getDateTime(), isResend));
        Invoice invoice = new Invoice();
        // Cash versus non-cash comes from the receipt's payment type flag, independently of the
        // detailed payment method set further down.
        invoice.setTypeOfInv(getTypeOfInvoice(receipt.getPaymentType()));
        // Having either reference is enough to mark the invoice corrective.
        if (refReceipt1 == null && refReceipt2 == null) {
            invoice.setInvType(Invoice.InvoiceType.INVOICE);
        } else {
            invoice.setInvType(Invoice.InvoiceType.CORRECTIVE);
        }
        invoice.setIssueDateTime(receipt.getDateTime());
        invoice.setInvNum(receipt.getReceiptFiscalNumber());
        invoice.setInvOrdNum(receipt.getReceiptOrder());
        invoice.setTcrCode(basicData.getPosRsId());
        invoice.setIssuerInVat(basicData.isInVatSystem());
        // The paper invoice number is sent only when it has non-blank text after trimming.
        if (StringUtils.isNotEmptyTrimed(receipt.getPaperInvoiceNumber())) {
            invoice.setParagonBlockNum(StringUtils.toNullOrCutToSize(receipt.getPaperInvoiceNumber(), 20));
        }
        // Within this class fiscalize passes only refReceipt2 and cancel only refReceipt1, so one
        // of these two blocks runs per call. The reference uses the earlier receipt's issue time
        // and its stored zk as the IIC reference.
        if (refReceipt1 != null) {
            Invoice.CorrectiveInv correctiveInv = new Invoice.CorrectiveInv();
            correctiveInv.setIssueDateTime(refReceipt1.getDateTime());
            correctiveInv.setIicRef(refReceipt1.getZk());
            correctiveInv.setType(Invoice.TypeOfCorrectiveInv.CORRECTIVE);
            invoice.setCorrectiveInv(correctiveInv);
        }
        if (refReceipt2 != null) {
            Invoice.CorrectiveInv correctiveInv = new Invoice.CorrectiveInv();
            correctiveInv.setIssueDateTime(refReceipt2.getDateTime());
            correctiveInv.setIicRef(refReceipt2.getZk());
            correctiveInv.setType(Invoice.TypeOfCorrectiveInv.CORRECTIVE);
            invoice.setCorrectiveInv(correctiveInv);
        }
        Invoice.Seller seller = new Invoice.Seller();
        // The seller is always identified by TIN, using the company's hrOib value.
        seller.setIdType(Invoice.IDType.TIN);
        seller.setIdNum(basicData.getHrOib());
        seller.setName(StringUtils.toNullOrCutToSize(basicData.getCompanyName(), 100));
        invoice.setSeller(seller);
        // A buyer block is added only when the receipt has a partner id; the partner's country
        // must be present here because getAlpha3Code is called on it directly.
        if (receipt.getPartnerId() != null) {
            Invoice.Buyer buyer = new Invoice.Buyer();
            Partner partner = receipt.getPartner();
            buyer.setName(StringUtils.toNullOrCutToSize(partner.getPartnerName(), 100));
            buyer.setIdNum(StringUtils.toNullOrCutToSize(partner.getIdentificationNumber(), 20));
            // resolveIdType throws AssertionError for an unrecognised identification code, which
            // escapes the Exception handlers in callFiscalize.
            buyer.setIdType(resolveIdType(partner));
            buyer.setCountry(partner.getCountry().getAlpha3Code());
            buyer.setAddress(StringUtils.toNullOrCutToSize(partner.getAddress(), 200));
            buyer.setTown(StringUtils.toNullOrCutToSize(partner.getCity(), 100));
            // Address, town and country are kept all-or-nothing: if any one is null after the size
            // limiting, all three are cleared and the buyer goes out without a location.
            if (buyer.getAddress() == null || buyer.getTown() == null || buyer.getCountry() == null) {
                buyer.setAddress(null);
                buyer.setTown(null);
                buyer.setCountry(null);
            }
            invoice.setBuyer(buyer);
        }
        // The whole receipt total is reported as one payment entry, using the method mapped from
        // the receipt's payment type.
        List<Invoice.PayMethod> payMethods = new ArrayList<>();
        Invoice.PayMethod payMethod = new Invoice.PayMethod();
        payMethod.setAmt(receipt.getTotal());
        payMethod.setType(getPaymentMethod(receipt.getPaymentType()));
        payMethods.add(payMethod);
        invoice.setPaymentMethods(payMethods);
        invoice.setOperatorCode(receipt.getPosUser().getRsCode());
        invoice.setBusinUnitCode(basicData.getOrgUnitRsId());
        invoice.setSoftCode(meSoftwareVersionCode);
        // The IIC and its signature are the values already stored on the receipt; they are not
        // regenerated here, so they must be set before this method runs.
        invoice.setIic(receipt.getZk());
        invoice.setIicSignature(receipt.getSigCodeFull());
        invoice.setReverseCharge(false);

        List<Invoice.Item> items = new ArrayList<>();
        // The map stays null outside the VAT system, which means no SameTax groups are produced
        // later.
        Map<String, SameTaxTemp> sameTaxTempMap = null;
        if (basicData.isInVatSystem()) {
            SameTaxTempHolder sameTaxTempHolder = new SameTaxTempHolder(receipt.getReceiptItemList(), basicData.getNumOfDecimalsInMathRound());
            // recalculate must run before getHolder so the grouped totals reflect the current
            // items.
            sameTaxTempHolder.recalculate();
            sameTaxTempMap = sameTaxTempHolder.getHolder();
        }
        for (ReceiptItem item : receipt.getReceiptItemList()) {
            Invoice.Item itemInFiscalRequest = new Invoice.Item();
            itemInFiscalRequest.setName(StringUtils.toNullOrCutToSize(item.getResourceName(), 50));
            // An item code is sent only when the item is linked to a resource both by id and by
            // loaded object.
            if (item.getResourceId() != null && item.getResource() != null) {
                itemInFiscalRequest.setCode(StringUtils.toNullOrCutToSize(item.getResource().getCode(), 50));
            }
            itemInFiscalRequest.setRebateReducingBasePrice(false);
            itemInFiscalRequest.setUnitOfMeasue(StringUtils.toNullOrCutToSize(item.getResourceMeasurementUnit().getLabel(), 50));
            // Quantity uses 3 decimals only when the configuration says exactly 3; any other
            // setting falls back to 2.
            itemInFiscalRequest.setQuantity(item.getQty(), basicData.getQuantityDecimals() == 3 ? 3 : 2);
            // The receipt-level discount takes precedence for the reported rebate, e.g. receipt 10
            // % and item 5 % reports 10; with no discount at either level no rebate is set.
            if (receipt.getAdditionalDiscountPercent() > 0) {
                itemInFiscalRequest.setRebatePerc(receipt.getAdditionalDiscountPercent());
            } else if (item.getDiscountPercent() > 0) {
                itemInFiscalRequest.setRebatePerc(item.getDiscountPercent());
            }
            // Both discounts feed the coefficient, so unit prices reflect the combined discount
            // even though only one percentage is reported.
            double pomCoeff = MathUtil.getUniqueDiscountCoeff(item.getDiscountPercent(), receipt.getAdditionalDiscountPercent());
            double upa = item.getUPA(pomCoeff, basicData.getNumOfDecimalsInMathRound());
            // The before-VAT unit price is derived from the already rounded after-VAT unit price,
            // so upa must be computed first.
            double upb = item.getUPB(upa, pomCoeff, basicData.getNumOfDecimalsInMathRound());
            itemInFiscalRequest.setUnitPriceWithVat(upa, basicData.getNumOfDecimalsInMathRound());
            itemInFiscalRequest.setUnitPriceBeforeVat(upb, basicData.getNumOfDecimalsInMathRound());
            if (basicData.isInVatSystem()) {
                double vatRate = 0;
                // Without a full VAT resource the rate is sent as 0 while the VAT amount still
                // comes from the item.
                if (item.getResourceVatTaxFull() != null) {
                    vatRate = item.getVatTaxPercent();
                }
                itemInFiscalRequest.setItemVatRatePerc(vatRate, basicData.getNumOfDecimalsInMathRound());
                itemInFiscalRequest.setVatAmount(item.getVatTax(), basicData.getNumOfDecimalsInMathRound());
                // A non-empty but unrecognised exemption code maps to null through
                // getExemptFromVat.
                if (StringUtils.isNotEmpty(item.getExemptOfVatCode())) {
                    itemInFiscalRequest.setExemptFromVat(getExemptFromVat(item.getExemptOfVatCode()));
                }
                // In the VAT system the before-VAT price is the discounted net amount; outside it,
                // the item total is used because no VAT is separated.
                itemInFiscalRequest.setPriceBeforeVat(item.getNetAmountWithDiscount(), basicData.getNumOfDecimalsInMathRound());
            } else {
                itemInFiscalRequest.setPriceBeforeVat(item.getTotal(), basicData.getNumOfDecimalsInMathRound());
            }
            itemInFiscalRequest.setPriceAfterVat(item.getTotal(), basicData.getNumOfDecimalsInMathRound());
            items.add(itemInFiscalRequest);
        }

        List<Invoice.SameTax> sameTaxes = new ArrayList<>();
        if (sameTaxTempMap != null) {
            for (SameTaxTemp sameTaxTemp : sameTaxTempMap.values()) {
                Invoice.SameTax sameTax = new Invoice.SameTax();
                sameTax.setNumOfItems(sameTaxTemp.getStNumOfItems());
                // A group with an exemption code sends no VAT rate or amount, only its net amount
                // and exemption type; a group without one gets a null exemption type.
                if (sameTaxTemp.getStExemptFromVATCode() == null) {
                    sameTax.setVatRate(sameTaxTemp.getStVatRate());
                    sameTax.setVatAmt(sameTaxTemp.getStVatAmount(), basicData.getNumOfDecimalsInMathRound());
                }
                sameTax.setPriceBefVat(sameTaxTemp.getStNetAmountWithDiscount(), basicData.getNumOfDecimalsInMathRound());
                sameTax.setExemptFromVat(getExemptFromVat(sameTaxTemp.getStExemptFromVATCode()));
                sameTaxes.add(sameTax);
            }
        }
        // The SameTax list is attached only when at least one group exists, so outside the VAT
        // system the field is left unset.
        if (!sameTaxes.isEmpty()) {
            invoice.setSameTaxes(sameTaxes);
        }
        invoice.setItems(items);
        invoice.setTotPrice(receipt.getTotal());
        invoice.setTotPriceWoVat(receipt.getNetAmountWithDiscount());
        // Exactly one of these two totals is set: the VAT amount in the VAT system, otherwise the
        // whole total as the tax-free amount.
        if (basicData.isInVatSystem()) {
            invoice.setTotVatAmt(receipt.getVatTax());
        }
        if (!basicData.isInVatSystem()) {
            invoice.setTaxFreeAmt(receipt.getTotal());
        }
        request.setInvoice(invoice);
        return request;
    }

    /**
     * Reports the validity flag passed to the constructor.
     */
    @Override
    public synchronized boolean isInitialized() {
        return isCertValid;
    }

    @Override
    public synchronized Date getCertificateValidTo() {
        return certValidTo;
    }

    /**
     * Registers a receipt, optionally as a correction of refReceipt2.
     */
    @Override
    public synchronized FiscalizationResponse fiscalize(Receipt receipt, Receipt refReceipt2, boolean isResend) {
        return callFiscalize(receipt, null, refReceipt2, isResend);
    }

    /**
     * Registers a cancelling receipt that references refReceipt1; the same request builder is
     * used, only the reference slot differs.
     */
    @Override
    public synchronized FiscalizationResponse cancel(Receipt receipt, Receipt refReceipt1, boolean isResend) {
        return callFiscalize(receipt, refReceipt1, null, isResend);
    }

    /**
     * Computes the IIC pair for the receipt from the stored private key and business identifiers,
     * with the receipt order converted to text. Any exception from the generator is passed to the
     * caller.
     */
    @Override
    public synchronized SignatureCode getSignatureCode(Receipt receipt) throws Exception {
        String[] signatureCodeList = ICGenerator.generateIIC(
                signatureCredentials.getPrivateKey(),
                basicData.getHrOib(),
                receipt.getDateTime(),
                String.valueOf(receipt.getReceiptOrder()),
                basicData.getOrgUnitRsId(),
                basicData.getPosRsId(),
                basicData.getSoftwareRsId(),
                receipt.getTotal());
        // The first two array elements become the two parts of the SignatureCode; the call fails
        // if the generator returns fewer.
        return new SignatureCode(signatureCodeList[0], signatureCodeList[1]);
    }

    @Override
    public synchronized PrivateKey getPrivateKey() {
        return signatureCredentials.getPrivateKey();
    }

    /**
     * Registers a cash-balance change for the POS and reports the service's identifier as the JIR.
     */
    @Override
    public synchronized FiscalizationResponse fiscalizeFiscalPeriod(FiscalPeriodTransaction fiscalPeriodTransaction, boolean isResend) {
        RegisterCashDepositRequest registerCashDepositRequest = new RegisterCashDepositRequest();
        registerCashDepositRequest.setHeader(getHeader(fiscalPeriodTransaction.getDateTime(), isResend));
        CashDeposit cashDeposit = new CashDeposit();
        cashDeposit.setChangeDateTime(fiscalPeriodTransaction.getDateTime());
        // valueOf runs before the try block, so an operation string that names no
        // FiscalPeriodOperation constant throws IllegalArgumentException to the caller instead of
        // producing a failed response.
        cashDeposit.setOperation(getCashBalanceOperation(FiscalPeriodOperation.valueOf(fiscalPeriodTransaction.getOperation())));
        cashDeposit.setCashAmt(fiscalPeriodTransaction.getAmount());
        cashDeposit.setTcrCode(basicData.getPosRsId());
        cashDeposit.setIssuerTIN(basicData.getHrOib());
        registerCashDepositRequest.setCashDeposit(cashDeposit);
        FiscalizationResponse fiscalizationResponse = new FiscalizationResponse();
        try {
            RegisterCashDepositResponse registerCashDepositResponse
                    = client.registerTCRCashBalance(registerCashDepositRequest, signatureCredentials);
            // Unlike the invoice path, success here also requires that the response carries no
            // error object.
            fiscalizationResponse.setJir(registerCashDepositResponse.getFcdc());
            fiscalizationResponse.setSuccess(registerCashDepositResponse.getError() == null);
        } catch (ServiceException s) {
            // Service errors are turned into user text only when a ServiceError is present;
            // otherwise the response just fails with no message.
            ServiceError serviceError = (ServiceError) s.getServiceError();
            if (serviceError != null) {
                // The code comes from the ServiceError itself, and only when that is null from the
                // detail of the underlying error.
                String code = serviceError.code() != null ? serviceError.code() : ((eu.zentadex.me.model.Error) s.getError()).getDetail().getCode();
                if (code.equals("11")) {
                    try {
                        String errorMessage = ((eu.zentadex.me.model.Error) s.getError()).getErrorMessage();
                        // For code "11" the service message is cut at its first period, e.g. "Bad
                        // field. More text" becomes "Bad field", and is appended below the
                        // localized text.
                        errorMessage = errorMessage.substring(0, errorMessage.indexOf("."));
                        fiscalizationResponse.setServiceErrorMessage(String.format("%s\n\n%s", getServiceErrorMessage(code), errorMessage));
                    } catch (Exception ex) {
                        fiscalizationResponse.setServiceErrorMessage(getServiceErrorMessage(code));
                    }
                } else {
                    fiscalizationResponse.setServiceErrorMessage(getServiceErrorMessage(code));
                }
            }
            // The request is logged together with the exception before the response is marked
            // failed.
            JonnieFiscalizationProviderHelper.logDetails(TAG, s, registerCashDepositRequest);
            LoggingUtil.e(TAG, s.getMessage(), s);
            fiscalizationResponse.setSuccess(false);
        } catch (Exception e) {
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerCashDepositRequest);
            LoggingUtil.e(TAG, e.getMessage(), e);
            fiscalizationResponse.setSuccess(false);
        }
        return fiscalizationResponse;
    }

    /**
     * Builds the public invoice-check link; the identifiers come from the basicData argument, not
     * the field, while the software code always comes from this instance.
     */
    @Override
    public synchronized String getVerifyInvoiceUrl(Receipt receipt, BasicData basicData) {
        String verifyInvoiceUrl = Res.getString(R.string.me_verify_invoice_url);
        String baseUrl = isTest ? Res.getString(R.string.me_test_verify_invoice_url) : verifyInvoiceUrl;
        String iic = receipt.getZk();
        String tin = basicData.getHrOib();
        // The receipt time is formatted with the dedicated verification-URL pattern rather than
        // the default one.
        String crtd = DateTimeUtil.getDate(receipt.getDateTime(), DateTimeFormat.VERIFY_INVOICE_URL);
        Integer ord = receipt.getReceiptOrder();
        String bu = basicData.getOrgUnitRsId();
        String cr = basicData.getPosRsId();
        // The total is written with a dot decimal separator and no grouping, so locale formatting
        // cannot change the link.
        String prc = NumberUtil.formatAsDecimalWithDotSeparatorWithoutGrouping(receipt.getTotal());
        // The result has the shape base?iic=…&tin=…&crtd=…&ord=…&bu=…&cr=…&sw=…&prc=…, with the
        // values inserted as they are.
        return String.format("%s?iic=%s&tin=%s&crtd=%s&ord=%s&bu=%s&cr=%s&sw=%s&prc=%s",
                baseUrl, iic, tin, crtd, ord, bu, cr, swVersionCode, prc);
    }

    /**
     * Shared body of fiscalize and cancel: optionally recalculates the receipt, builds and sends
     * the request, and converts the outcome. It runs under the caller's lock because both callers
     * are synchronized.
     */
    private FiscalizationResponse callFiscalize(Receipt receipt, Receipt refReceipt1, Receipt refReceipt2, boolean isResend) {
        FiscalizationResponse fiscalizationResponse = new FiscalizationResponse();
        // Starts as null so the error handlers can log even when building the request itself
        // failed.
        RegisterInvoiceRequest registerInvoiceRequest = null;
        try {
            Integer verInt = null;
            // Only a non-blank, all-digit version is parsed; a digit string too large for int
            // throws NumberFormatException, is ignored, and is then treated like a missing
            // version.
            if (StringUtils.isNotEmptyTrimed(receipt.getSwVersion()) && StringUtils.isAllDigits(receipt.getSwVersion())) {
                try {
                    verInt = Integer.parseInt(receipt.getSwVersion());
                } catch (NumberFormatException ignored) {
                }
            }
            // receipts from older software versions (or without a version) are recalculated before sending
            if (verInt == null || verInt < 65) {
                // Items are recalculated before the receipt, working on the caller's own receipt
                // objects.
                for (ReceiptItem item : receipt.getReceiptItemList()) {
                    item.recalculate(receipt.getAdditionalDiscountPercent(), MathType.MONTENEGRO, basicData.getNumOfDecimalsInMathRound());
                }
                receipt.recalculate(MathType.MONTENEGRO, basicData.isInVatSystem(), basicData.getNumOfDecimalsInMathRound());
            }
            registerInvoiceRequest = prepareInvoiceRequest(receipt, refReceipt1, refReceipt2, isResend, basicData, isTest, swVersionCode);
            // The signing credentials are passed with every call; the client holds no credentials
            // of its own in this class.
            RegisterInvoiceResponse registerInvoiceResponse = client.registerInvoice(registerInvoiceRequest, signatureCredentials);
            fiscalizationResponse.setJir(registerInvoiceResponse.getFic());
            // Success is set as soon as a response returns; the response's error field is not
            // consulted here.
            fiscalizationResponse.setSuccess(true);
        } catch (ServiceException s) {
            // Error-to-message handling mirrors fiscalizeFiscalPeriod, including the special
            // treatment of code "11".
            ServiceError serviceError = (ServiceError) s.getServiceError();
            if (serviceError != null) {
                String code = serviceError.code() != null ? serviceError.code() : ((eu.zentadex.me.model.Error) s.getError()).getDetail().getCode();
                if (code.equals("11")) {
                    try {
                        String errorMessage = ((eu.zentadex.me.model.Error) s.getError()).getErrorMessage();
                        errorMessage = errorMessage.substring(0, errorMessage.indexOf("."));
                        fiscalizationResponse.setServiceErrorMessage(String.format("%s\n\n%s", getServiceErrorMessage(code), errorMessage));
                    } catch (Exception ex) {
                        fiscalizationResponse.setServiceErrorMessage(getServiceErrorMessage(code));
                    }
                } else {
                    fiscalizationResponse.setServiceErrorMessage(getServiceErrorMessage(code));
                }
            }
            fiscalizationResponse.setSuccess(false);
            LoggingUtil.e(TAG, s.getMessage(), s);
            JonnieFiscalizationProviderHelper.logDetails(TAG, s, registerInvoiceRequest);
        } catch (Exception e) {
            fiscalizationResponse.setSuccess(false);
            LoggingUtil.e(TAG, e.getMessage(), e);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerInvoiceRequest);
        }
        return fiscalizationResponse;
    }

    /**
     * Generates an IIC pair from explicitly given values instead of the stored credentials and
     * receipt; the parameter named ignored takes no part in the result.
     */
    @Override
    public synchronized SignatureCode getSignatureCodeFoCheck(PrivateKey privateKey, String hrOib, Date receiptDateTime,
                                                              String ignored, String receiptOrder, String orgUnitRsId,
                                                              String posRsid, String softRsId, double total) throws Exception {
        String[] signatureCodeList = ICGenerator.generateIIC(
                privateKey,
                hrOib,
                receiptDateTime,
                receiptOrder,
                orgUnitRsId,
                posRsid,
                softRsId,
                total);
        return new SignatureCode(signatureCodeList[0], signatureCodeList[1]);
    }

    /**
     * Credit maps to WITHDRAW; every other FiscalPeriodOperation maps to INITIAL.
     */
    private CashDeposit.Operation getCashBalanceOperation(FiscalPeriodOperation fiscalPeriodOperation) {
        switch (fiscalPeriodOperation) {
            case Credit:
                return CashDeposit.Operation.WITHDRAW;
        }
        return CashDeposit.Operation.INITIAL;
    }

    /**
     * Turns a service error code into localized text followed by a formatted line holding the
     * code.
     */
    private String getServiceErrorMessage(String errorCode) {
        switch (errorCode) {
            case "0":
                return Res.getString(R.string.me_tax_service_error_0)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "1":
                return Res.getString(R.string.me_tax_service_error_1)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "2":
                return Res.getString(R.string.me_tax_service_error_2)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "10":
                return Res.getString(R.string.me_tax_service_error_10)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "11":
                return Res.getString(R.string.me_tax_service_error_11)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "20":
                return Res.getString(R.string.me_tax_service_error_20)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "21":
                return Res.getString(R.string.me_tax_service_error_21)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "22":
                return Res.getString(R.string.me_tax_service_error_22)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "23":
                return Res.getString(R.string.me_tax_service_error_23)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "24":
                return Res.getString(R.string.me_tax_service_error_24)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "25":
                return Res.getString(R.string.me_tax_service_error_25)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "26":
                return Res.getString(R.string.me_tax_service_error_26)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "27":
                return Res.getString(R.string.me_tax_service_error_27)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "28":
                return Res.getString(R.string.me_tax_service_error_28)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "29":
                return Res.getString(R.string.me_tax_service_error_29)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "30":
                return Res.getString(R.string.me_tax_service_error_30)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "31":
                return Res.getString(R.string.me_tax_service_error_31)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "32":
                return Res.getString(R.string.me_tax_service_error_32)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "33":
                return Res.getString(R.string.me_tax_service_error_33)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "34":
                return Res.getString(R.string.me_tax_service_error_34)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "35":
                return Res.getString(R.string.me_tax_service_error_35)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "36":
                return Res.getString(R.string.me_tax_service_error_36)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "37":
                return Res.getString(R.string.me_tax_service_error_37)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "38":
                return Res.getString(R.string.me_tax_service_error_38)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "39":
                return Res.getString(R.string.me_tax_service_error_39)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "40":
                return Res.getString(R.string.me_tax_service_error_40)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "41":
                return Res.getString(R.string.me_tax_service_error_41)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "42":
                return Res.getString(R.string.me_tax_service_error_42)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "43":
                return Res.getString(R.string.me_tax_service_error_43)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "44":
                return Res.getString(R.string.me_tax_service_error_44)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "45":
                return Res.getString(R.string.me_tax_service_error_45)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "46":
                return Res.getString(R.string.me_tax_service_error_46)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "47":
                return Res.getString(R.string.me_tax_service_error_47)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "48":
                return Res.getString(R.string.me_tax_service_error_48)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "49":
                return Res.getString(R.string.me_tax_service_error_49)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "50":
                return Res.getString(R.string.me_tax_service_error_50)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "51":
                return Res.getString(R.string.me_tax_service_error_51)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "52":
                return Res.getString(R.string.me_tax_service_error_52)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "53":
                return Res.getString(R.string.me_tax_service_error_53)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "54":
                return Res.getString(R.string.me_tax_service_error_54)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "55":
                return Res.getString(R.string.me_tax_service_error_55)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "56":
                return Res.getString(R.string.me_tax_service_error_56)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
            case "57":
                return Res.getString(R.string.me_tax_service_error_57)
                        + Res.getString(R.string.me_tax_service_error_code, errorCode);
        }
        // Codes of 9 followed by one or two digits, e.g. "90" or "912", share one generic text; a
        // plain "9" does not match and is returned as is.
        if (errorCode.matches("^9\\d{1,2}$")) {
            return Res.getString(R.string.me_tax_service_error_9)
                    + Res.getString(R.string.me_tax_service_error_code, errorCode);
        }
        // Any other unknown code is returned raw, so the caller still shows something.
        return errorCode;
    }

    /**
     * Maps the partner's identification type code to the invoice ID type by identical name; any
     * other code throws AssertionError.
     */
    private static Invoice.IDType resolveIdType(Partner partner) {
        switch (partner.getPartnerIdentificationType().getRsCode()) {
            case "TIN":
                return Invoice.IDType.TIN;
            case "VAT":
                return Invoice.IDType.VAT;
            case "ID":
                return Invoice.IDType.ID;
            case "SOC":
                return Invoice.IDType.SOC;
            case "TAX":
                return Invoice.IDType.TAX;
            case "PASS":
                return Invoice.IDType.PASS;
            default:
                throw new AssertionError("Unknown partner identification type for ME" + partner.getPartnerIdentificationType().getRsCode());
        }
    }

    /**
     * A null cash flag would fail on unboxing, so the payment type must have it set.
     */
    private static Invoice.TypeOfInv getTypeOfInvoice(PaymentType paymentType) {
        return paymentType.getIsMeCashPaymentType() ? Invoice.TypeOfInv.CASH : Invoice.TypeOfInv.NONCASH;
    }

    /**
     * Maps payment type codes to the method of the same name; unknown codes fall back to OTHER,
     * the same as the explicit OTHER case.
     */
    private static Invoice.PayMethodType getPaymentMethod(PaymentType paymentType) {
        switch (paymentType.getRsCode()) {
            case "BUSINESSCARD":
                return Invoice.PayMethodType.BUSINESSCARD;
            case "CARD":
                return Invoice.PayMethodType.CARD;
            case "SVOUCHER":
                return Invoice.PayMethodType.SVOUCHER;
            case "ADVANCE":
                return Invoice.PayMethodType.ADVANCE;
            case "FACTORING":
                return Invoice.PayMethodType.FACTORING;
            case "BANKNOTE":
                return Invoice.PayMethodType.BANKNOTE;
            case "ACCOUNT":
                return Invoice.PayMethodType.ACCOUNT;
            case "COMPANY":
                return Invoice.PayMethodType.COMPANY;
            case "OTHER_CASH":
                return Invoice.PayMethodType.OTHER_CASH;
            case "ORDER":
                return Invoice.PayMethodType.ORDER;
            case "OTHER":
                return Invoice.PayMethodType.OTHER;
        }
        return Invoice.PayMethodType.OTHER;
    }

    /**
     * Maps an exemption code to its invoice type; null, empty or unrecognised codes all give null,
     * which callers pass on as no exemption.
     */
    public static Invoice.ExemptFromVATType getExemptFromVat(String vatExemptTypeCode) {
        if (StringUtils.isNullOrEmpty(vatExemptTypeCode)) {
            return null;
        }
        switch (vatExemptTypeCode) {
            case "VAT_CL20":
                return Invoice.ExemptFromVATType.VAT_CL20;
            case "VAT_CL17":
                return Invoice.ExemptFromVATType.VAT_CL17;
            case "VAT_CL27":
                return Invoice.ExemptFromVATType.VAT_CL27;
            case "VAT_CL28":
                return Invoice.ExemptFromVATType.VAT_CL28;
            case "VAT_CL29":
                return Invoice.ExemptFromVATType.VAT_CL29;
            case "VAT_CL30":
                return Invoice.ExemptFromVATType.VAT_CL30;
            case "VAT_CL26":
                return Invoice.ExemptFromVATType.VAT_CL26;
            case "VAT_CL44":
                return Invoice.ExemptFromVATType.VAT_CL44;
        }
        return null;
    }

}
