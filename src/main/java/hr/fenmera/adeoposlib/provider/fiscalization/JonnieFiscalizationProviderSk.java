/*
 * Turns the POS's receipts, cash-register deposits and withdrawals, and location records into
 * eKasa requests, sends them through SkFiscalRequestExecutor, and converts the reply into a
 * FiscalizationResponse. fiscalize and cancel both go through callFiscalize and differ only in
 * which extra receipt they pass. A toCancel receipt makes every line a returned item that points
 * at the earlier eKasa receipt. A cancellationReceipt lets individual lines become corrective
 * items. A null reply from the executor is reported as an unsuccessful response rather than
 * thrown, though bad receipt data can still throw from callFiscalize.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import android.util.Log;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeoposlib.dao.generated.FiscalPeriodTransaction;
import hr.fenmera.adeoposlib.dao.generated.Payment;
import hr.fenmera.adeoposlib.dao.generated.PaymentType;
import hr.fenmera.adeoposlib.dao.generated.PosLocation;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaFunction;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.EKasaResponse;
import hr.fenmera.adeoposlib.provider.fiscalization.sk.SkFiscalRequestExecutor;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.time.LocalDateTime;
import java.time.ZoneId;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sk.galmelia.ekasalib.model.ItemData;
import sk.galmelia.ekasalib.model.ItemType;
import sk.galmelia.ekasalib.model.SpecialRegulationType;
import sk.galmelia.ekasalib.model.req.GpsData;
import sk.galmelia.ekasalib.model.req.LocationRequestType;
import sk.galmelia.ekasalib.model.req.PaymentItem;
import sk.galmelia.ekasalib.model.req.PhysicalAddressData;
import sk.galmelia.ekasalib.model.req.ReceiptType;
import sk.galmelia.ekasalib.model.req.RegisterLocationReq;
import sk.galmelia.ekasalib.model.req.RegisterReceiptReq;
import sk.galmelia.ekasalib.model.resp.ErrorCode;
import sk.galmelia.ekasalib.model.resp.RegisterReceiptResp;

import static java.lang.Math.abs;

/**
 * Holds no request state between calls; each method builds its request from its arguments and the
 * application, then maps the reply.
 */
public class JonnieFiscalizationProviderSk extends JonnieFiscalizationProviderAbstract implements IFiscalizationProvider {

    private static final String TAG = "JonnieFiscalizationPrSk";
    private final BasicData basicData;
    /**
     * Application handle passed to every eKasa send, and used to read VAT-system status and to
     * look up payment type names.
     */
    private final AdeoPOSApplication app;

    public JonnieFiscalizationProviderSk(AdeoPOSApplication adeoPOSApplication, BasicData basicData) {
        this.basicData = basicData;
        this.app = adeoPOSApplication;
    }

    /**
     * Always reports ready, so callers need no setup step before fiscalizing.
     */
    @Override
    public synchronized boolean isInitialized() {
        return true;
    }

    @Override
    public synchronized FiscalizationResponse<RegisterReceiptResp> fiscalize(Receipt receipt, Receipt cancellationReceipt, boolean registerIfDemoMode) {
        return callFiscalize(app, receipt, null, cancellationReceipt, registerIfDemoMode);
    }

    @Override
    public synchronized FiscalizationResponse<RegisterReceiptResp> cancel(Receipt cancellationReceipt, Receipt toCancel, boolean registerIfDemoMode) {
        return callFiscalize(app, cancellationReceipt, toCancel, null, registerIfDemoMode);
    }

    @Override
    public Date getCertificateValidTo() {
        return null;
    }

    @Override
    public FiscalizationResponse<Void> fiscalizePosLocation(PosLocation posLocation, boolean registerIfDemoMode) {
        RegisterLocationReq request;
        FiscalizationResponse<Void> response = new FiscalizationResponse<>();
        EKasaResponse kasaResponse = null;
        String requestJson = null;
        try {
            // Location type is stored as an enum ordinal, so reordering LocationType constants
            // would change which request kind is built.
            if (posLocation.getLocationType() == LocationType.Address.ordinal()) {
                PhysicalAddressData physicalAddressData = new PhysicalAddressData(posLocation.getCity()
                        , posLocation.getStreetName(), posLocation.getPostalCode(), posLocation.getBuildingNumber(), posLocation.getPropertyRegistrationNumber());
                request = new RegisterLocationReq(LocationRequestType.PHYSICAL_ADDRESS, null, physicalAddressData, null, null);
            } else if (posLocation.getLocationType() == LocationType.GPS.ordinal()) {
                // Coordinates are sent with six decimals and a dot separator, independent of the
                // device locale.
                GpsData gpsData = new GpsData(NumberUtil.formatAsDecimalWithDotSeparator(posLocation.getAxisX(), 6), NumberUtil.formatAsDecimalWithDotSeparator(posLocation.getAxisY(), 6));
                request = new RegisterLocationReq(LocationRequestType.GPS, gpsData, null, null, null);
            } else {
                // Any type value other than Address or GPS is sent as OTHER, carrying the
                // free-text description.
                request = new RegisterLocationReq(LocationRequestType.OTHER, null, null, posLocation.getOther(), null);
            }

            requestJson = request.toJsonString();
            kasaResponse = SkFiscalRequestExecutor.send(app, EKasaFunction.REGISTER_LOCATION, requestJson);
            if (kasaResponse != null && kasaResponse.isSuccess()) {
                response.setSuccess(true);
            } else {
                if (kasaResponse == null) {
                    response.setSuccess(false);
                    response.setServiceErrorMessage("NO RESPONSE FROM SERVER");
                } else {
                    response.setSuccess(false);
                    response.setServiceErrorMessage(kasaResponse.getFullErrorDetails());
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
            response.setSuccess(false);
            // When the failure happened before or during the send, no reply exists, so a synthetic
            // TIMEOUT reply is created to give the error message and the log an object to read.
            if (kasaResponse == null) {
                kasaResponse = new EKasaResponse<>();
                kasaResponse.setErrorCode(ErrorCode.TIMEOUT.name());
            }
            response.setServiceErrorMessage(kasaResponse.getErrorDetails());
            JonnieFiscalizationProviderHelper.logEkasaCall(TAG, e, requestJson, kasaResponse);
        }
        return response;
    }

    @Override
    public synchronized FiscalizationResponse<RegisterReceiptResp> fiscalizeFiscalPeriod(FiscalPeriodTransaction fiscalPeriodTransaction, boolean registerIfDemoMode) {
        // valueOf throws IllegalArgumentException if the stored operation text matches no
        // constant; Credit becomes a cash withdrawal and every other operation a deposit.
        FiscalPeriodOperation fiscalPeriodOperation = FiscalPeriodOperation.valueOf(fiscalPeriodTransaction.getOperation());
        ReceiptType invoiceType = ReceiptType.CashDeposit;
        if (fiscalPeriodOperation == FiscalPeriodOperation.Credit) {
            invoiceType = ReceiptType.CashWithdrawal;
        }

        // The movement has no items; the whole amount is one payment labelled Cash.
        ArrayList<ItemData> items = new ArrayList();
        List<PaymentItem> payments = new ArrayList<>();
        payments.add(new PaymentItem("Cash", NumberUtil.formatSkNumber(fiscalPeriodTransaction.getAmount())));
        // The total uses two decimals with a dot, while the payment amount goes through
        // formatSkNumber.
        String requestJson = new RegisterReceiptReq(invoiceType, NumberUtil.formatAsDecimalWithDotSeparator(fiscalPeriodTransaction.getAmount(), 2)
                , false, items, payments, null, null, null, null, null, null, null, null, null).toJsonString();
        EKasaResponse<RegisterReceiptResp> ekasaResp = SkFiscalRequestExecutor.send(app, EKasaFunction.REGISTER_RECEIPT, requestJson);
        FiscalizationResponse<RegisterReceiptResp> fiscalizationResponse = new FiscalizationResponse<>();
        if (ekasaResp != null) {
            if (ekasaResp.isSuccess()) {
                fiscalizationResponse.setSuccess(true);
                // The eKasa OKP code is stored in the JIR slot of the generic response.
                fiscalizationResponse.setJir(ekasaResp.getResponse().getOkp());
                fiscalizationResponse.setResponseData(ekasaResp.getResponse());
            } else {
                fiscalizationResponse.setSuccess(false);
                fiscalizationResponse.setServiceErrorMessage(ekasaResp.getErrorCode());
            }
        } else {
            Log.e(TAG, "No response from server");
            fiscalizationResponse.setSuccess(false);
            fiscalizationResponse.setServiceErrorMessage("No response from server");
        }
        return fiscalizationResponse;
    }

    private FiscalizationResponse<RegisterReceiptResp> callFiscalize(AdeoPOSApplication app, Receipt receipt, Receipt toCancel, Receipt cancellationReceipt, boolean registerIfDemoMode) {
        // The receipt total is fixed here, before items are built, and sent unchanged as the
        // amount to pay.
        String totalToPay = NumberUtil.formatAsDecimalWithDotSeparator(receipt.getTotal(), 2);
        ReceiptType invoiceType = getInvoiceType(receipt);

        // A non-blank paper invoice number marks the receipt as already invoiced; the number must
        // parse as a Long and the invoice date must be set, otherwise this throws.
        boolean invoiceTaxPaid = StringUtils.isNotEmptyTrimed(receipt.getPaperInvoiceNumber());
        Long invoiceTaxId = null;
        LocalDateTime invoiceTaxDate = null;
        if (invoiceTaxPaid) {
            invoiceTaxId = Long.valueOf(receipt.getPaperInvoiceNumber());
            invoiceTaxDate = receipt.getPaperInvoiceDateTime().toInstant()
                    .atZone(ZoneId.systemDefault()).toLocalDateTime();
        }

        ItemType itemType;
        String returnTo = null;
        // The link to the original receipt prefers its eKasa receipt id and falls back to its OKP
        // when the id is empty.
        if (toCancel != null) {
            itemType = ItemType.Returned;
            if (!StringUtils.isNullOrEmpty(toCancel.getRsDataAsObject(RegisterReceiptResp.class).getReceiptId())) {
                returnTo = toCancel.getRsDataAsObject(RegisterReceiptResp.class).getReceiptId();
            } else {
                returnTo = toCancel.getRsDataAsObject(RegisterReceiptResp.class).getOkp();
            }
        } else {
            itemType = ItemType.Positive;
        }
        // Quantities are keyed by resource integration id; if two lines share an id, the later
        // one's quantity wins.
        Map<String, BigDecimal> cancellationItems = new HashMap<>();
        if (cancellationReceipt != null) {
            for (ReceiptItem item : cancellationReceipt.getReceiptItemList()) {
                cancellationItems.put(item.getResource().getIntegrationId(), BigDecimal.valueOf(item.getQty()));
            }
        }
        List<ItemData> items = new ArrayList<>();
        for (ReceiptItem item : receipt.getReceiptItemList()) {
            if (cancellationReceipt != null) {
                BigDecimal itemQty = BigDecimal.valueOf(item.getQty());
                BigDecimal cancelledItemQty = cancellationItems.get(item.getResource().getIntegrationId());
                // A line becomes Corrective when its quantity is the exact negative of the
                // cancelled quantity, for example 2 against -2. A positive line that does not
                // match resets to Positive. Any other line keeps the type and link left by the
                // previous line.
                if (cancelledItemQty != null && itemQty.equals(cancelledItemQty.negate())) {
                    itemType = ItemType.Corrective;
                    if (!StringUtils.isNullOrEmpty(cancellationReceipt.getRsDataAsObject(RegisterReceiptResp.class).getReceiptId())) {
                        returnTo = cancellationReceipt.getRsDataAsObject(RegisterReceiptResp.class).getReceiptId();
                    } else {
                        returnTo = cancellationReceipt.getRsDataAsObject(RegisterReceiptResp.class).getOkp();
                    }
                } else if (itemQty.compareTo(BigDecimal.ZERO) > 0) {
                    itemType = ItemType.Positive;
                    returnTo = null;
                }
            }
            // Quantity is always sent unsigned; direction is carried by the item type and by the
            // sign of the amounts.
            String qty = stringify(abs(item.getQty()));
            // Outside the VAT system every line is sent at 0.00 with no exemption code; inside it,
            // only 0% lines get an exemption code.
            String vatPercentFormated = "0.00";
            SpecialRegulationType exemptOfVatCode = null;
            if (app.getBasicData().isInVatSystem()) {
                vatPercentFormated = stringify(item.getVatTaxPercent());
                if (item.getVatTaxPercent() == 0) {
                    exemptOfVatCode = getExemptFromVat(item.getExemptOfVatCode());
                }
            }
            // Resources with a reverse-charge value are sent as returnable-package items, chosen
            // by quantity sign, for this line only, without changing itemType for later lines.
            boolean isTaxFree = item.getResource() != null && item.getResource().getReverseCharge() != null;
            ItemType finalItemType = itemType;
            if (isTaxFree) {
                finalItemType = item.getQty() > 0 ? ItemType.PositiveReturnedPackages : ItemType.ReturnedPackages;
            }
            // Returned and corrective lines send the line total and the discounted net amount
            // directly, so no separate discount item is added for them.
            if (itemType == ItemType.Returned || itemType == ItemType.Corrective) {
                items.add(new ItemData(item.getResourceName(), finalItemType, qty, vatPercentFormated, stringify(item.getTotal()), stringify(item.getNetAmountWithDiscount()), true
                        , isTaxFree ? null : returnTo, null, null, exemptOfVatCode, null));
            } else {
                boolean isPositive = item.getQty() > 0;
                // Gross before discount is unit price times signed quantity. The net value is
                // derived from it, and because the helper returns a magnitude, the sign is
                // restored for negative lines. For example, 12.00 at 20% gives 10.00 net, or
                // -10.00 when the quantity is negative.
                double resourcePriceTotalWithoutDiscount = item.getResourcePrice() * item.getQty();
                double netPriceWithoutVAT = getPriceWithoutVAT(resourcePriceTotalWithoutDiscount, item.getVatRateSpecialized(), 2);
                if (!isPositive) {
                    netPriceWithoutVAT = -1 * netPriceWithoutVAT;
                }
                items.add(new ItemData(item.getResourceName(), finalItemType, qty, vatPercentFormated, stringify(resourcePriceTotalWithoutDiscount), stringify(netPriceWithoutVAT), true, returnTo, null, null, exemptOfVatCode, null));
                // A discount item is added only when the running itemType is Positive, regardless
                // of any package override.
                if (item.getDiscount() != 0) {
                    if (itemType == ItemType.Positive) {
                        String discountPercent = String.format("- %s%%", item.getDiscountPercent());
                        // The first discount amount is the percentage applied to the undiscounted
                        // gross, for example 10% of 50.00 giving 5.00; the second is the line's
                        // own discount. Both are negated for negative lines.
                        double discountTaxExcluded = abs(NumberUtil.round2(resourcePriceTotalWithoutDiscount * item.getDiscountPercent() / 100));
                        double discount = abs(item.getDiscount());
                        if(!isPositive){
                            discountTaxExcluded = -1 * discountTaxExcluded;
                            discount = -1 * discount;
                        }
                        items.add(new ItemData(discountPercent, ItemType.Discount, qty, vatPercentFormated, stringify(discountTaxExcluded), stringify(discount), true, returnTo, null, null, null, null));
                    }
                }
            }
        }
        List<PaymentItem> payments = new ArrayList<>();
        // Each payment's name comes from its payment type, found by integration id; a missing type
        // would throw here.
        for (Payment payment : receipt.getPaymentList()) {
            PaymentType paymentType = app.getPosManager().getPaymentTypeManager().getPaymentType(payment.getPaymentIntegrationId());
            payments.add(new PaymentItem(paymentType.getName(), NumberUtil.formatSkNumber(payment.getAmount())));
        }
        // Item totals are summed as BigDecimal, so the difference from the receipt total is
        // computed in decimal.
        BigDecimal sum = BigDecimal.ZERO;
        for (ReceiptItem item : receipt.getReceiptItemList()) {
            sum = sum.add(BigDecimal.valueOf(item.getTotal()));
        }
        // The rounding difference is the receipt total minus the item totals, at two decimals. For
        // example, 10.00 against items summing to 9.98 gives +0.02. It is sent only when it is
        // non-zero at that scale, and negative values keep their own minus sign.
        BigDecimal roundDiff = BigDecimal.valueOf(receipt.getTotal()).subtract(sum).setScale(2, RoundingMode.HALF_EVEN);
        String roundingDifference = null;
        if (roundDiff.abs().compareTo(BigDecimal.valueOf(0.001)) >= 0) {
            roundingDifference = String.format(Locale.US, "%s%.2f", (roundDiff.compareTo(BigDecimal.ZERO) > 0 ? "+" : ""), roundDiff);
        }
        // The paper invoice id and date are included only when invoiceTaxPaid is true, because
        // both stay null otherwise.
        String requestJson = new RegisterReceiptReq(invoiceType, totalToPay, invoiceTaxPaid, items, payments, null, invoiceTaxId, invoiceTaxDate, null, null, roundingDifference, null, null, null).toJsonString();
        EKasaResponse<RegisterReceiptResp> ekasaResp = SkFiscalRequestExecutor.send(app, EKasaFunction.REGISTER_RECEIPT, requestJson);
        FiscalizationResponse<RegisterReceiptResp> fiscalizationResponse = new FiscalizationResponse<>();
        if (ekasaResp != null) {
            if (ekasaResp.isSuccess()) {
                fiscalizationResponse.setSuccess(true);
                // As with cash movements, the OKP is exposed as the JIR and the full eKasa reply
                // is kept as response data.
                fiscalizationResponse.setJir(ekasaResp.getResponse().getOkp());
                fiscalizationResponse.setResponseData(ekasaResp.getResponse());
            } else {
                Log.e(TAG, "Error: " + ekasaResp.getErrorCode());
                fiscalizationResponse.setSuccess(false);
                fiscalizationResponse.setServiceErrorMessage(ekasaResp.getErrorCode());
            }
        } else {
            Log.e(TAG, "No response from server");
            fiscalizationResponse.setSuccess(false);
            fiscalizationResponse.setServiceErrorMessage("No response from server");
        }
        return fiscalizationResponse;
    }

    /**
     * The null or empty check must run first, because switching on a null String throws; codes not
     * listed below also map to null.
     */
    private static SpecialRegulationType getExemptFromVat(String exemptOfVatCode) {
        if (StringUtils.isNullOrEmpty(exemptOfVatCode)) {
            return null;
        }
        SpecialRegulationType exemptOfVatCodeSk = null;
        switch (exemptOfVatCode) {
            case "PT":
                exemptOfVatCodeSk = SpecialRegulationType.UsedGoods;
                break;

            case "UD":
                exemptOfVatCodeSk = SpecialRegulationType.Artworks;
                break;

            case "ZPS":
                exemptOfVatCodeSk = SpecialRegulationType.CollectiblesAndAntiques;
                break;

            case "PDP":
                exemptOfVatCodeSk = SpecialRegulationType.TransferOfTaxLiability;
                break;

            case "OOD":
                exemptOfVatCodeSk = SpecialRegulationType.TaxExempt;
                break;

            case "CK":
                exemptOfVatCodeSk = SpecialRegulationType.TravelAgencies;
                break;
        }
        return exemptOfVatCodeSk;
    }

    /**
     * Removes the VAT share from a gross price and returns a magnitude. For 12.00 at 20%, the VAT
     * share is 12.00 × (1 − 1/1.2) = 2.00, which rounds to 2.00 and gives 10.00. The share is
     * rounded before the subtraction, so the result matches a receipt that rounds VAT separately.
     */
    private static double getPriceWithoutVAT(double priceWithVAT, double vatrate, int usedecimals) {
        priceWithVAT = abs(priceWithVAT);
        if (vatrate == 0) {
            return priceWithVAT;
        }
        return NumberUtil.round(priceWithVAT - NumberUtil.round(priceWithVAT * (1.0 - (1.0 / (1.0 + (vatrate / 100)))), usedecimals), usedecimals);
    }

    /**
     * Two decimals with a dot separator, as used for every item amount and VAT rate.
     */
    private static String stringify(double number) {
        return NumberUtil.formatAsDecimalWithDotSeparator(number, 2);
    }

    /**
     * Only INVOICE and TRAINING documents can be fiscalized; any other type raises AssertionError,
     * which is an Error and is not caught by handlers written for Exception.
     */
    private ReceiptType getInvoiceType(Receipt receipt) {
        switch (receipt.getDocumentTypeEnum()) {
            case INVOICE:
                return ReceiptType.CashReceipt;
            case TRAINING:
                return ReceiptType.InvalidReceipt;
        }
        throw new AssertionError("Invalid document type on receipt" + receipt.getDocumentType());
    }
}
