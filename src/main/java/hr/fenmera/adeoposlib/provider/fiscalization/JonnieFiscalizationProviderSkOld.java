/*
 * Sends receipts, cash deposits and withdrawals, and sales locations to a fiscalization service
 * through ZentadexClient, signed with the supplied SignatureCredentials. fiscalize and cancel both
 * go through callFiscalize, which builds the request in prepareInvoiceRequest, sends it, and
 * copies the returned receipt id into a FiscalizationResponse as the JIR. The send methods catch
 * exceptions from building and sending, log the request, and return an unsuccessful response
 * rather than throwing. The isTest flag fixed at construction switches the software id, the cash
 * register code and the ICO to fixed test values. Every request gets a fresh header from
 * getHeader.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import android.util.Log;

import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.sk.client.ZentadexClient;
import eu.zentadex.sk.client.ValidationCodeGenerator;
import eu.zentadex.sk.model.Item;
import eu.zentadex.sk.model.ItemType;
import eu.zentadex.sk.model.Location;
import eu.zentadex.sk.model.LocationData;
import eu.zentadex.sk.model.LocationGPS;
import eu.zentadex.sk.model.LocationOther;
import eu.zentadex.sk.model.LocationPhysicalAddress;
import eu.zentadex.sk.model.ReceiptData;
import eu.zentadex.sk.model.ReceiptType;
import eu.zentadex.sk.model.RegisterLocationRequest;
import eu.zentadex.sk.model.RegisterReceiptRequest;
import eu.zentadex.sk.model.RegisterReceiptResponse;
import eu.zentadex.sk.model.RequestHeader;
import eu.zentadex.sk.model.SpecialRegulation;
import eu.zentadex.sk.model.ValidationCode;
import eu.zentadex.utils.SignatureCredentials;
import eu.zentadex.utils.Util;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class JonnieFiscalizationProviderSkOld extends JonnieFiscalizationProviderAbstract implements IFiscalizationProvider {

    private static final String TAG = "JonnieFiscalizationProviderSk";

    /**
     * Reported as-is by isInitialized; the constructor takes it and never checks the certificate
     * itself.
     */
    private final boolean isCertValid;
    private final ZentadexClient client;
    private final SignatureCredentials signatureCredentials;
    private final BasicData basicData;
    private final boolean isTest;
    /**
     * Resolved once in the constructor and written as the software id into every request header.
     */
    private final String swVersionCode;
    private final Date certValidTo;

    public JonnieFiscalizationProviderSkOld(boolean isCertValid, ZentadexClient client, SignatureCredentials signatureCredentials, BasicData basicData, boolean isTest, Date certValidTo) {
        super();
        this.isCertValid = isCertValid;
        this.client = client;
        this.signatureCredentials = signatureCredentials;
        this.basicData = basicData;
        this.isTest = isTest;
        this.swVersionCode = Res.getString(
                isTest ? R.string.sk_test_software_version_code : R.string.sk_software_version_code);
        this.certValidTo = certValidTo;
    }

    @Override
    public synchronized boolean isInitialized() {
        // Reflects only the certificate flag passed to the constructor; the client and credentials
        // are not checked.
        return isCertValid;
    }


    @Override
    public synchronized FiscalizationResponse fiscalize(
            final Receipt receipt, final Receipt origReceipt, boolean sendOffline
    ) {
        // Passes null as the cancelled receipt, so prepareInvoiceRequest keeps each item's own
        // type and adds no reference to another receipt.
        return callFiscalize(receipt, null, origReceipt, sendOffline);
    }

    @Override
    public synchronized FiscalizationResponse cancel(final Receipt cancelReceipt, final Receipt origReceipt, boolean sendOffline) {
        // Passes the original receipt in the cancelled-receipt slot, which prepareInvoiceRequest
        // uses to mark every item as V and point it at the original.
        return callFiscalize(cancelReceipt, origReceipt, null, sendOffline);
    }

    @Override
    public synchronized SignatureCode getSignatureCode(Receipt receipt) throws Exception {
        ValidationCode validationCode;
        // Computes the validation code from the signing key, tax id, cash register code, receipt
        // type, order number, time and total. A document type other than INVOICE or TRAINING
        // throws AssertionError from getInvoiceType.
        validationCode = ValidationCodeGenerator.calculate(
                signatureCredentials.getPrivateKey(),
                basicData.getHrOib(),
                getCashRegisterCode(),
                getInvoiceType(receipt),
                receipt.getReceiptOrder(),
                receipt.getDateTime(),
                receipt.getTotal());
        // Returns the two code values, PKP first and OKP second.
        return new SignatureCode(validationCode.getPkp().getValue(), validationCode.getOkp().getValue());
    }

    @Override
    public FiscalizationResponse fiscalizePosLocation(PosLocation posLocation, boolean sendOffline) {
        FiscalizationResponse fiscalizationResponse = new FiscalizationResponse();

        RegisterLocationRequest registerLocationRequest = null;

        try {

            registerLocationRequest = new RegisterLocationRequest();

            LocationData locationData = new LocationData();
            locationData.setCreateDate(posLocation.getDateTime());
            locationData.setDic(basicData.getHrOib());
            locationData.setCashRegisterCode(getCashRegisterCode());

            Location location;

            // The stored location type is matched by LocationType ordinal, so reordering that
            // enum's constants changes which branch a saved location takes.
            if (posLocation.getLocationType() == LocationType.Address.ordinal()) {
                LocationPhysicalAddress locationPhysicalAddress = new LocationPhysicalAddress();
                locationPhysicalAddress.setMunicipality(posLocation.getCity());
                locationPhysicalAddress.setStreetName(posLocation.getStreetName());
                locationPhysicalAddress.setBuildingNumber(posLocation.getBuildingNumber());
                // A null property registration number throws here; the generic catch below turns
                // that into an unsuccessful response.
                locationPhysicalAddress.setPropertyRegistrationNumber(posLocation.getPropertyRegistrationNumber().intValue());
                locationPhysicalAddress.setPostalCode(posLocation.getPostalCode());

                location = locationPhysicalAddress;
            } else if (posLocation.getLocationType() == LocationType.GPS.ordinal()) {
                LocationGPS locationGPS = new LocationGPS();
                locationGPS.setAxisX(posLocation.getAxisX());
                locationGPS.setAxisY(posLocation.getAxisY());

                location = locationGPS;

            } else {
                // Any type value that is neither the Address nor the GPS ordinal is sent as a
                // free-text location.
                LocationOther locationOther = new LocationOther();
                locationOther.setValue(posLocation.getOther());

                location = locationOther;
            }

            locationData.setLocation(location);

            // Not a receipt request, so the header's exception flag is left at the header's
            // default value.
            registerLocationRequest.setHeader(getHeader(posLocation.getDateTime(), false, false));
            registerLocationRequest.setLocationData(locationData);


            // The client's return value is ignored; success means only that the call did not
            // throw.
            client.registerLocation(registerLocationRequest, signatureCredentials);
            fiscalizationResponse.setSuccess(true);

        } catch (CommunicationException e) {
            Log.d("soap", registerLocationRequest.getSoapString());
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerLocationRequest);
        } catch (InternalServiceException e) {
            Log.d("soap", registerLocationRequest.getSoapString());
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerLocationRequest);
        } catch (RequestMessageException e) {
            Log.d("soap", registerLocationRequest.getSoapString());
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerLocationRequest);
        } catch (ResponseMessageException e) {
            Log.d("soap", registerLocationRequest.getSoapString());
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerLocationRequest);
        } catch (Exception e) {
            Log.d("soap", registerLocationRequest.getSoapString());
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerLocationRequest);
        }

        return fiscalizationResponse;
    }

    @Override
    public synchronized FiscalizationResponse fiscalizeFiscalPeriod(final FiscalPeriodTransaction fiscalPeriodTransaction, boolean sendOffline) {

        FiscalizationResponse fiscalizationResponse = new FiscalizationResponse();


        // The request is built before the try block, so an unknown operation string (valueOf) or
        // an unmapped operation (getCashOperation) throws to the caller instead of producing a
        // failed response.
        RegisterReceiptRequest registerReceiptRequest = new RegisterReceiptRequest();

        ReceiptData receiptData = new ReceiptData();
        receiptData.setCreateDate(fiscalPeriodTransaction.getDateTime());
        receiptData.setIssueDate(fiscalPeriodTransaction.getDateTime());
        receiptData.setAmount(fiscalPeriodTransaction.getAmount());
        // A cash operation carries no receipt sequence, so the receipt number is always 1.
        receiptData.setReceiptNumber(1);
        receiptData.setDic(basicData.getHrOib());
        receiptData.setIco(getIco());
        receiptData.setIcDph(getIcDph());
        receiptData.setCashRegisterCode(getCashRegisterCode());
        receiptData.setParagon(false);
        receiptData.setReceiptType(getCashOperation(FiscalPeriodOperation.valueOf(fiscalPeriodTransaction.getOperation())));

        registerReceiptRequest.setHeader(getHeader(fiscalPeriodTransaction.getDateTime(), false, true));
        registerReceiptRequest.setReceiptData(receiptData);

        try {

            RegisterReceiptResponse registerReceiptResponse = client.registerReceipt(registerReceiptRequest,
                    signatureCredentials);

            fiscalizationResponse.setSuccess(true);
            // The id returned in the response's receipt data is stored as the JIR.
            fiscalizationResponse.setJir(registerReceiptResponse.getReceiptData().getId());

        } catch (CommunicationException e) {
            Log.d("soap", registerReceiptRequest.getSoapString());
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerReceiptRequest);
        } catch (InternalServiceException e) {
            Log.d("soap", registerReceiptRequest.getSoapString());
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerReceiptRequest);
        } catch (RequestMessageException e) {
            Log.d("soap", registerReceiptRequest.getSoapString());
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerReceiptRequest);
        } catch (ResponseMessageException e) {
            Log.d("soap", registerReceiptRequest.getSoapString());
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerReceiptRequest);
        } catch (Exception e) {
            Log.d("soap", registerReceiptRequest.getSoapString());
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerReceiptRequest);
        }

        return fiscalizationResponse;
    }

    /**
     * Only cancelledInvoice is forwarded to prepareInvoiceRequest, where it acts as the referenced
     * original receipt.
     */
    private FiscalizationResponse callFiscalize(final Receipt receipt, final Receipt cancelledInvoice, final Receipt origReceipt, boolean sendOffline) {

        FiscalizationResponse fiscalizationResponse = new FiscalizationResponse();

        RegisterReceiptRequest registerReceiptRequest = null;

        try {

            // Request building can throw, for example on a non-numeric paper invoice number or an
            // item type index outside ReceiptItemType. The generic catch handles that while the
            // request is still null.
            registerReceiptRequest = prepareInvoiceRequest(receipt, cancelledInvoice, sendOffline, basicData);

            RegisterReceiptResponse registerReceiptResponse = client.registerReceipt(registerReceiptRequest,
                    signatureCredentials);

            fiscalizationResponse.setSuccess(true);
            fiscalizationResponse.setJir(registerReceiptResponse.getReceiptData().getId());

        } catch (CommunicationException e) {
            Log.d("soap", registerReceiptRequest.getSoapString());
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerReceiptRequest);

        } catch (InternalServiceException e) {
            Log.d("soap", registerReceiptRequest.getSoapString());
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerReceiptRequest);

        } catch (RequestMessageException e) {
            Log.d("soap", registerReceiptRequest.getSoapString());
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerReceiptRequest);

        } catch (ResponseMessageException e) {
            Log.d("soap", registerReceiptRequest.getSoapString());
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerReceiptRequest);

        } catch (Exception e) {
            // Guarded because the request is null when prepareInvoiceRequest itself threw.
            if (registerReceiptRequest != null) {
                Log.d("soap", registerReceiptRequest.getSoapString());
            }
            fiscalizationResponse.setSuccess(false);
            JonnieFiscalizationProviderHelper.logDetails(TAG, e, registerReceiptRequest);

        }

        return fiscalizationResponse;
    }

    @Override
    public synchronized String getVerifyInvoiceUrl(hr.fenmera.adeoposlib.dao.generated.Receipt receipt, BasicData basicData) {
        // With a JIR on the receipt, the JIR is returned unchanged. Without one, a colon-separated
        // string of ZK, cash register code, formatted date, order number and formatted total is
        // built instead, e.g. zk:code:date:42:12.50.
        if (StringUtils.isNullOrEmpty(receipt.getJir())) {
            StringBuilder builder = new StringBuilder();
            builder.append(receipt.getZk()).append(':')
                    .append(getCashRegisterCode()).append(':')
                    .append(DateTimeUtil.getDate(receipt.getDateTime(), DateTimeFormat.VERIFY_INVOICE_URL_SI)).append(':')
                    .append(receipt.getReceiptOrder()).append(':')
                    .append(Util.formatAmount(receipt.getTotal()));

            return builder.toString();
        }
        return receipt.getJir();
    }

    /**
     * Builds the full receipt request without sending it. Tax totals come from the items grouped
     * by tax tag when the business is in the VAT system; otherwise the whole total is reported as
     * tax-free.
     */
    public RegisterReceiptRequest prepareInvoiceRequest(Receipt receipt,
                                                        Receipt origReceipt,
                                                        boolean sendOffline,
                                                        BasicData basicData) {

        RegisterReceiptRequest registerReceiptRequest = new RegisterReceiptRequest();

        // The third argument resets the header's exception flag to false for receipt requests.
        registerReceiptRequest.setHeader(getHeader(receipt.getDateTime(), sendOffline, true));

        ReceiptData receiptData = new ReceiptData();

        receiptData.setCreateDate(receipt.getDateTime());
        receiptData.setIssueDate(receipt.getDateTime());
        receiptData.setAmount(receipt.getTotal());
        receiptData.setReceiptNumber(receipt.getReceiptOrder());
        receiptData.setDic(basicData.getHrOib());
        receiptData.setIco(getIco());
        receiptData.setIcDph(getIcDph());
        receiptData.setCashRegisterCode(getCashRegisterCode());
        receiptData.setReceiptType(getInvoiceType(receipt));
        receiptData.setParagon(false);
        // A non-blank paper invoice number marks the receipt as a paragon and must parse as a
        // long, or NumberFormatException is thrown.
        if (StringUtils.isNotEmptyTrimed(receipt.getPaperInvoiceNumber())) {
            receiptData.setParagonNumber(Long.valueOf(receipt.getPaperInvoiceNumber()));
            receiptData.setParagon(true);
        }

        // Item lines are sent for every receipt type except UF; a UF receipt instead gets an empty
        // invoice number.
        if (!getInvoiceType(receipt).equals(ReceiptType.UF)) {

            List<Item> sideItems = new ArrayList<>();

            for (ReceiptItem receiptItem : receipt.getReceiptItemList()) {

                Item item = new Item();
                // Names are cut to at most 255 characters, and toNullOrCutToSize's name suggests
                // empty names become null.
                item.setName(StringUtils.toNullOrCutToSize(receiptItem.getResourceName(), 255));
                // The quantity is sent as an absolute value, so a line with quantity -2 reports 2.
                item.setQuantity(Math.abs(receiptItem.getQty()));
                // The stored item type is used as an index into ReceiptItemType.values(), so it
                // depends on that enum's declaration order; an out-of-range value throws.
                item.setItemType(getItemType(ReceiptItemType.values()[receiptItem.getItemType()]));

                // For a cancellation every item becomes V, whatever its own type. It references
                // the original's JIR, or the original's ZK when that JIR is empty.
                if (origReceipt != null) {
                    item.setItemType(ItemType.V);
                    item.setReferenceReceiptId(StringUtils.isNotEmpty(origReceipt.getJir()) ? origReceipt.getJir() : origReceipt.getZk());
                }

                item.setPrice(receiptItem.getTotal());
                item.setVoucherNumber(receiptItem.getAdditionalData());

                // Inside the VAT system the item's own rate is sent. A zero rate also carries the
                // special regulation mapped from its exemption code, which may be null.
                if (basicData.isInVatSystem()) {

                    item.setVatRate(receiptItem.getVatTaxPercent());

                    if (receiptItem.getVatTaxPercent() == 0D) {
                        item.setSpecialRegulation(getExemptFromVat(receiptItem.getExemptOfVatCode()));
                    }

                } else {
                    // Outside the VAT system every item is sent with a zero VAT rate.
                    item.setVatRate(0D);
                }

                sideItems.add(item);
            }

            receiptData.getItems().addAll(sideItems);

        } else {
            receiptData.setInvoiceNumber("");
        }

        // Items are grouped by tax tag and rounded with the configured number of decimals. Only
        // groups whose tag starts with "20" or "10" fill the basic and reduced fields. If several
        // tags share a prefix, the one iterated last wins.
        if (basicData.isInVatSystem()) {

            SameTaxTempHolder sameTaxTempHolder = new SameTaxTempHolder(receipt.getReceiptItemList(),
                    basicData.getNumOfDecimalsInMathRound());

            sameTaxTempHolder.recalculate();

            Map<String, SameTaxTemp> holder = sameTaxTempHolder.getHolder();

            String basicTaxTag = null;
            String reducedTaxTag = null;

            for (String taxTag : holder.keySet()) {
                if (taxTag.startsWith("20")) {
                    basicTaxTag = taxTag;
                }
                if (taxTag.startsWith("10")) {
                    reducedTaxTag = taxTag;
                }
            }

            if (basicTaxTag != null) {
                SameTaxTemp sameTaxTemp = holder.get(basicTaxTag);
                // The tax base is the group total minus its VAT, e.g. a total of 120.00 with 20.00
                // VAT gives a base of 100.00.
                receiptData.setTaxBaseBasic(sameTaxTemp.getStTotal() - sameTaxTemp.getStVatAmount());
                receiptData.setBasicVatAmount(sameTaxTemp.getStVatAmount());
            }

            if (reducedTaxTag != null) {
                SameTaxTemp sameTaxTemp = holder.get(reducedTaxTag);
                receiptData.setTaxBaseReduced(sameTaxTemp.getStTotal() - sameTaxTemp.getStVatAmount());
                receiptData.setReducedVatAmount(sameTaxTemp.getStVatAmount());
            }


        } else {
            // Outside the VAT system no base or VAT fields are set; the receipt total goes
            // entirely into the tax-free amount.
            receiptData.setTaxFreeAmount(receipt.getTotal());
        }


        registerReceiptRequest.setReceiptData(receiptData);

        return registerReceiptRequest;
    }

    /**
     * Creates a new header with a random UUID, the current time as the request date and a sending
     * count of 1. The dateTime and sendOffline arguments are not read here.
     */
    private RequestHeader getHeader(Date dateTime, boolean sendOffline, boolean resetException) {

        RequestHeader header = new RequestHeader(UUID.randomUUID());

        // Only receipt requests pass true; location requests leave the exception flag untouched.
        if (resetException) {
            header.setException(false);
        }

        header.setRequestDate(DateTimeUtil.getCurrentDateTime());
        header.setSendingCount(1);

        header.setUuid(UUID.randomUUID());

        header.setSwId(swVersionCode);

        return header;
    }

    /**
     * Only invoices (PD) and training documents (ND) are supported. Any other document type throws
     * AssertionError, which callFiscalize reports as a failed response.
     */
    private ReceiptType getInvoiceType(Receipt receipt) {

        switch (receipt.getDocumentTypeEnum()) {
            case INVOICE:
                return ReceiptType.PD;
            case TRAINING:
                return ReceiptType.ND;
        }

        throw new AssertionError("Invalid document type on receipt" + receipt.getDocumentType());
    }

    /**
     * Maps one of six exemption codes to the same-named SpecialRegulation. Null, empty or
     * unrecognised codes yield null.
     */
    private static SpecialRegulation getExemptFromVat(String code) {

        if (StringUtils.isNullOrEmpty(code)) {
            return null;
        }

        switch (code) {
            case "PDP":
                return SpecialRegulation.PDP;
            case "OOD":
                return SpecialRegulation.OOD;
            case "UD":
                return SpecialRegulation.UD;
            case "PT":
                return SpecialRegulation.PT;
            case "ZPS":
                return SpecialRegulation.ZPS;
            case "CK":
                return SpecialRegulation.CK;
        }

        return null;
    }

    /**
     * Deposit maps to VK and Credit to VY; any other operation throws AssertionError.
     */
    private ReceiptType getCashOperation(FiscalPeriodOperation fiscalPeriodTransactionOperation) {
        switch (fiscalPeriodTransactionOperation) {
            case Deposit:
                return ReceiptType.VK;
            case Credit:
                return ReceiptType.VY;
        }

        throw new AssertionError("Unknown cash operation type for SK " + fiscalPeriodTransactionOperation);
    }

    private String getIco() {
        // Test mode always sends a fixed ICO, whatever the business data holds.
        if (isTest) {
            return "12345678";
        }

        if (StringUtils.isNullOrEmpty(basicData.getHrMb())) {
            return null;
        }

        String hrMb = basicData.getHrMb();

        // A six-character number gets two leading zeros, so "123456" becomes "00123456"; other
        // lengths pass through unchanged.
        return hrMb.length() == 6 ? "00" + hrMb : hrMb;
    }

    /**
     * The VAT id is sent only for businesses in the VAT system; otherwise it is null.
     */
    private String getIcDph() {
        if (basicData.isInVatSystem()) {
            return basicData.getVatId();
        } else {
            return null;
        }
    }

    /**
     * Test mode replaces the configured cash register id with a fixed code. That code then also
     * enters validation codes, verification strings and requests.
     */
    private String getCashRegisterCode() {
        String posRsId = basicData.getPosRsId();
        return isTest ? "88812345678900001" : posRsId;
    }

    /**
     * Maps each ReceiptItemType constant to the service's item type. A new constant without a case
     * here throws AssertionError.
     */
    private ItemType getItemType(ReceiptItemType type) {
        switch (type) {
            case POSITIVE:
                return ItemType.K;
            case PACKAGING:
                return ItemType.VO;
            case RETURNED:
                return ItemType.V;
            case CORRECTIVE:
                return ItemType.O;
            case DISCOUNT:
                return ItemType.Z;
            case DEDUCTED_DEPOSIT:
                return ItemType.OZ;
            case EXCHANGE_OF_A_VOUCHER:
                return ItemType.VP;
        }

        throw new AssertionError("Invalid item type on receipt item" + type.name());
    }

    /**
     * Returns the expiry date passed to the constructor unchanged.
     */
    @Override
    public Date getCertificateValidTo() {
        return certValidTo;
    }
}
