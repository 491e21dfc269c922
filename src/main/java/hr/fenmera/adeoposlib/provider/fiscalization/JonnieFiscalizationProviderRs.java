/*
 * Fiscalizes receipts with a Serbian sales data controller through a VSDC client or an ESDC
 * client, either of which may be null. fiscalizeRs builds an InvoiceRequest from the receipt:
 * payments, cashier, buyer, items with tax labels, and a transaction type derived from the
 * referenced receipt. It picks a client from the preferESDC setting and a live getAttention probe,
 * and falls back to the other client when the first is unreachable. After a communication failure
 * it asks the same client for the signed invoice by the receipt's integration id, so an invoice
 * signed despite a lost reply is still reported as success. The esdcUsedForLastCall field carries
 * which client was used from the send into that recovery step.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.dao.generated.Tax;
import hr.fenmera.adeoposlib.manager.IPaymentTypeManager;
import hr.fenmera.adeoposlib.manager.ITaxManager;
import hr.fenmera.adeoposlib.model.BasicData;
import hr.fenmera.adeoposlib.model.DocumentType;
import hr.fenmera.adeoposlib.model.ReceiptAdditionalData;
import hr.fenmera.adeoposlib.provider.IFiscalizationProvider;
import hr.fenmera.adeoposlib.provider.fiscalization.rs.FiscalizationCreateInvoiceResponseRs;
import hr.fenmera.adeoposlib.provider.fiscalization.rs.FiscalizationVerifyPinResponseRs;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;
import hr.fenmera.adeoposlib.util.ValidationUtil;
import hr.fenmera.fd.rs.ESDCClient;
import hr.fenmera.fd.rs.VSDCClient;
import hr.fenmera.fd.rs.exceptions.CommunicationException;
import hr.fenmera.fd.rs.exceptions.SDCException;
import hr.fenmera.fd.rs.model.InvoiceRequest;
import hr.fenmera.fd.rs.model.InvoiceResult;
import hr.fenmera.fd.rs.model.Item;
import hr.fenmera.fd.rs.model.Payment;
import hr.fenmera.fd.rs.model.type.InvoiceTypeEnum;
import hr.fenmera.fd.rs.model.type.PaymentTypeEnum;
import hr.fenmera.fd.rs.model.type.TransactionTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JonnieFiscalizationProviderRs extends JonnieFiscalizationProviderAbstract implements IFiscalizationProvider {
    private static final String TAG = JonnieFiscalizationProviderRs.class.getName();

    /**
     * Uses the SDC date-time format for dates; this Gson instance is only handed to the logging
     * helper when a call fails, to serialize the request.
     */
    private final Gson gson = new GsonBuilder().setDateFormat(DateTimeFormat.RS_SDC_DATE_TIME.getFormat()).create();

    /**
     * Set by fiscalizeRs before each send and read in its CommunicationException handler to choose
     * which client to query for the signed invoice; it is per instance and no lock guards it.
     */
    private boolean esdcUsedForLastCall = false;


    private final VSDCClient vsdcClient;
    private final ESDCClient esdcClient;
    private final BasicData basicData;

    /**
     * Returned as is by getCertificateValidTo and not read anywhere else in this class.
     */
    private final Date certValidTo;


    public JonnieFiscalizationProviderRs(VSDCClient vsdcClient, ESDCClient esdcClient,
                                         BasicData basicData, Date certValidTo) {
        this.vsdcClient = vsdcClient;
        this.esdcClient = esdcClient;
        this.basicData = basicData;
        this.certValidTo = certValidTo;
    }

    @Override
    public boolean isInitialized() {
        // True when at least one client is present; it does not check that the device answers.
        return vsdcClient != null || esdcClient != null;
    }

    @Override
    public FiscalizationCreateInvoiceResponseRs fiscalizeRs(Receipt receipt, Receipt referenceReceipt, IPaymentTypeManager paymentTypeManger, ITaxManager taxManager) {
        // The response is bound to the receipt up front so every early return below still carries
        // it, with success left unset unless a client returns a result.
        FiscalizationCreateInvoiceResponseRs fiscalizationResponse = new FiscalizationCreateInvoiceResponseRs(receipt);
        // For a referencing receipt, the referenced receipt's integration id, fiscal number and
        // fiscalization time formatted for printing are attached whatever the outcome of the send.
        if (referenceReceipt != null) {
            ReceiptAdditionalData receiptAdditionalData = new ReceiptAdditionalData();
            receiptAdditionalData.setReferencedReceiptIntegrationId(referenceReceipt.getIntegrationId());
            receiptAdditionalData.setReferencedReceiptDocumentNumber(referenceReceipt.getReceiptFiscalNumber());
            receiptAdditionalData.setReferencedReceiptDocumentDatetime(DateTimeUtil.getDate(referenceReceipt.getFiscalizationDateTime(), DateTimeFormat.RS_SDC_DATE_TIME_PRINT));

            fiscalizationResponse.setReceiptAdditionalData(receiptAdditionalData);
        }

        // Built before the try so the catch blocks can log it; exceptions thrown while building,
        // such as the AssertionError for an unsupported document combination, are not caught here
        // and reach the caller.
        InvoiceRequest invoiceRequest = prepareInvoiceRequest(receipt, referenceReceipt, paymentTypeManger, taxManager);

        try {
            if (vsdcClient == null && esdcClient == null) {
                fiscalizationResponse.setUserMessage(Res.getString(R.string.msg_vsdc_and_esdc_not_initialized));
                return fiscalizationResponse;
            }
            // With ESDC preferred, a missing ESDC client stops the call even when a VSDC client
            // exists; only an unreachable ESDC may fall back to VSDC.
            if (basicData.preferESDC() && esdcClient == null) {
                fiscalizationResponse.setUserMessage(Res.getString(R.string.msg_esdc_prefered_but_not_initialized));
                return fiscalizationResponse;
            }

            // Reset before every attempt so a value left by an earlier receipt cannot steer the
            // recovery lookup.
            esdcUsedForLastCall = false;

            // Now first check if esdc is prefiered
            InvoiceResult invoiceResult;
            // esdcClient is known to be non-null on this path because of the check above, so only
            // its availability is probed.
            if (basicData.preferESDC()) {
                if (isESDCAvailable()) {
                    esdcUsedForLastCall = true;
                    // The integration id is sent without hyphens and doubles as the request id
                    // that getSignedInvoice later looks up.
                    invoiceResult = esdcClient.createInvoice(StringUtils.toNonHyphenGuid(receipt.getIntegrationId()), invoiceRequest);
                } else {
                    if (vsdcClient != null && isVSDCAvailable()) {
                        invoiceResult = vsdcClient.createInvoice(StringUtils.toNonHyphenGuid(receipt.getIntegrationId()), invoiceRequest);
                    } else {
                        fiscalizationResponse.setUserMessage(Res.getString(R.string.msg_esdc_not_available));
                        return fiscalizationResponse;
                    }
                }
            } else {
                // The default path tries VSDC first, then ESDC; when both are unavailable it
                // returns the same not-available message as the ESDC-preferred path.
                if (vsdcClient != null && isVSDCAvailable()) {
                    invoiceResult = vsdcClient.createInvoice(StringUtils.toNonHyphenGuid(receipt.getIntegrationId()), invoiceRequest);
                } else {
                    if (esdcClient != null && isESDCAvailable()) {
                        esdcUsedForLastCall = true;
                        invoiceResult = esdcClient.createInvoice(StringUtils.toNonHyphenGuid(receipt.getIntegrationId()), invoiceRequest);
                    } else {
                        fiscalizationResponse.setUserMessage(Res.getString(R.string.msg_esdc_not_available));
                        return fiscalizationResponse;
                    }
                }
            }

            fiscalizationResponse.setInvoiceResult(invoiceResult);
            fiscalizationResponse.setSuccess(true);
        } catch (CommunicationException ex) {
            JonnieFiscalizationProviderHelper.logDetails(gson, TAG, ex, invoiceRequest);
            fiscalizationResponse.setUserMessage(Res.getString(R.string.rs_tax_service_error_generic));
            try {
                InvoiceResult checkInvoice = null;
                if (esdcUsedForLastCall) {
                    checkInvoice = esdcClient.getSignedInvoice(StringUtils.toNonHyphenGuid(receipt.getIntegrationId()));
                } else {
                    checkInvoice = vsdcClient.getSignedInvoice(StringUtils.toNonHyphenGuid(receipt.getIntegrationId()));

                }
                if (checkInvoice != null && StringUtils.isNotEmpty(checkInvoice.getInvoiceNumber())) {
                    fiscalizationResponse.setUserMessage(null);
                    fiscalizationResponse.setInvoiceResult(checkInvoice);
                    fiscalizationResponse.setSuccess(true);
                }
            } catch (Exception ekSub) {
                LoggingUtil.e(TAG, "Fetch by receipt id failed", ekSub);
            }
        } catch (SDCException ex) {
            JonnieFiscalizationProviderHelper.logDetails(gson, TAG, ex, invoiceRequest);
            fiscalizationResponse.setErrors(ex);

        }

        return fiscalizationResponse;
    }

    @Override
    public FiscalizationVerifyPinResponseRs enterPinRs(String pin) {
        // Uses only the ESDC client, with the same split as fiscalizeRs: a communication failure
        // gives the generic user message and an SDC error response fills the error list.
        FiscalizationVerifyPinResponseRs fiscalizationVerifyPinResponseRs = new FiscalizationVerifyPinResponseRs();
        try {
            fiscalizationVerifyPinResponseRs.setVerifyPinResult(esdcClient.verifyPin(pin));
            fiscalizationVerifyPinResponseRs.setSuccess(true);
        } catch (CommunicationException ex) {
            LoggingUtil.e(TAG, "EnterPinRs failed", ex);
            fiscalizationVerifyPinResponseRs.setUserMessage(Res.getString(R.string.rs_tax_service_error_generic));
        } catch (SDCException ex) {
            LoggingUtil.e(TAG, "EnterPinRs error response", ex);
            fiscalizationVerifyPinResponseRs.setErrors(ex);
        }

        return fiscalizationVerifyPinResponseRs;
    }

    @Override
    public String checkConnection(String companyOib) {
        // Both results start as the not-ok text, and each is replaced only when its client exists
        // and getAttention returns true. A CommunicationException leaves the not-ok text in place.
        // The result is two lines, VSDC first and then ESDC.
        String esdcResultStr = Res.getString(R.string.tax_administration_connection_check_not_ok_rs_esdc);
        String vsdcResultStr = Res.getString(R.string.tax_administration_connection_check_not_ok_rs_vsdc);

        try {
            if (vsdcClient != null) {
                if (vsdcClient.getAttention()) {
                    vsdcResultStr = Res.getString(R.string.tax_administration_connection_check_ok_rs_vsdc);
                }
            }
        } catch (CommunicationException ekVsdc) {
        }
        try {
            if (esdcClient != null) {
                if (esdcClient.getAttention()) {
                    esdcResultStr = Res.getString(R.string.tax_administration_connection_check_ok_rs_esdc);
                }
            }
        } catch (CommunicationException ekEsdc) {
        }
        return String.format("%s\n%s", vsdcResultStr, esdcResultStr);
    }

    @Override
    public String getVerifyInvoiceUrl(Receipt receipt, BasicData basicData) {
        // Reads the InvoiceResult stored on the receipt at fiscalization and returns the
        // verification URL that the SDC put in it.
        InvoiceResult result = receipt.getRsDataAsObject(InvoiceResult.class);
        return result.getVerificationUrl();
    }

    private InvoiceRequest prepareInvoiceRequest(Receipt receipt, Receipt referenceReceipt, IPaymentTypeManager paymentTypeManger, ITaxManager taxManager) {
        InvoiceRequest invoiceRequest = new InvoiceRequest();

        // The invoice number field is filled with the rs_software_version_code string resource,
        // not with a receipt number.
        invoiceRequest.setInvoiceType(getInvoiceType(receipt));
        invoiceRequest.setInvoiceNumber(Res.getString(R.string.rs_software_version_code));
        invoiceRequest.setTransactionType(getTransactionType(receipt, referenceReceipt));

        // The referent number and date come from the InvoiceResult stored on the referenced
        // receipt, so that receipt must have been fiscalized with its RS data saved.
        if (referenceReceipt != null) {
            invoiceRequest.setReferentDocumentNumber(referenceReceipt.getRsDataAsObject(InvoiceResult.class).getInvoiceNumber());
            invoiceRequest.setReferentDocumentDT(referenceReceipt.getRsDataAsObject(InvoiceResult.class).getSdcDateTime());
        }

        List<Payment> payments = new ArrayList<>();
        for (hr.fenmera.adeoposlib.dao.generated.Payment payment : receipt.getPaymentList()) {
            Payment r = new Payment();
            // Amounts are sent as absolute values, so a payment of -12.50 on a refund goes out as
            // 12.50; the direction is carried by the transaction type instead.
            r.setAmount(Math.abs(payment.getAmount()));
            // Each receipt payment is mapped through its payment type's RS code to the SDC payment
            // enum.
            r.setPaymentType(PaymentTypeEnum.fromValue(paymentTypeManger.getPaymentType(payment.getPaymentIntegrationId()).getRsCode()));
            payments.add(r);
        }
        invoiceRequest.setPayment(payments);
        invoiceRequest.setCashier(receipt.getPosUser().getHrOib());

        // The buyer id joins the identification type's RS code and the identification number with
        // a single colon.
        if (receipt.getPartnerId() != null) {
            invoiceRequest.setBuyerId(String.format("%s:%s", receipt.getPartner().getPartnerIdentificationType().getRsCode(), receipt.getPartner().getIdentificationNumber()));
        }

        if (StringUtils.isNotEmptyTrimed(receipt.getPartnerNote())) {
            invoiceRequest.setBuyerCostCenterId(receipt.getPartnerNote().trim());
        }

        invoiceRequest.setItems(convertItems(receipt, taxManager));

        // Both options are set to "1", asking the SDC to leave the QR code and the textual invoice
        // representation out of its answer.
        Map<String, String> options = new HashMap<>();
        options.put("omitQRCodeGen", "1");
        options.put("omitTextualRepresentation", "1");
        invoiceRequest.setOptions(options);

        return invoiceRequest;
    }

    private List<Item> convertItems(Receipt receipt, ITaxManager taxManager) {
        List<Item> items = new ArrayList<>();
        for (ReceiptItem receiptItem : receipt.getReceiptItemList()) {
            Item item = new Item();
            // A GTIN is sent only when the trimmed barcode passes the GTIN check; other barcodes
            // are dropped rather than rejected.
            if (StringUtils.isNotEmptyTrimed(receiptItem.getResource().getBarcode())) {
                if (ValidationUtil.validGTIN(receiptItem.getResource().getBarcode().trim())) {
                    item.setGtin(receiptItem.getResource().getBarcode().trim());
                }
            }

            // The name is the item name cut to 2000 characters, followed by the unit code in
            // parentheses, e.g. "Milk (l)".
            item.setName(String.format("%s (%s)", StringUtils.cutIfLonger(receiptItem.getResourceName().trim(), 2000), receiptItem.getResourceMeasurementUnit().getCode().trim()));
            // Quantity and total are sent as positive values: quantity -2 at unit price 1.25
            // becomes quantity 2.0 and total 2.5, computed from the rounded quantity and rounded
            // to 2 decimals.
            item.setQuantity(NumberUtil.round(Math.abs(receiptItem.getQty()), 3));
            item.setUnitPrice(receiptItem.getRsUnitPrice());
            item.setTotalAmount(NumberUtil.round(Math.abs(item.getQuantity() * item.getUnitPrice().doubleValue()), 2));

            List<String> labels = new ArrayList<>();
            List<Tax> taxList = new ArrayList<>();
            // On a receipt with a negative total, the labels come from the tax ids stored on the
            // item, resolved through the tax manager; otherwise they come from the resource's
            // current taxes.
            if (receipt.getTotal() < 0) {
                taxList = taxManager.getByIntegrationIdsCombined(receiptItem.getTaxes());
            } else {
                taxList = receiptItem.getResource().getTaxes();
            }

            for (Tax orgUnitTax : taxList) {
                labels.add(orgUnitTax.getRsCode());
            }
            item.setLabels(labels);

            items.add(item);
        }

        return items;
    }

    /**
     * A document type outside the four mapped values ends in AssertionError, and a null type fails
     * in the switch with NullPointerException.
     */
    private InvoiceTypeEnum getInvoiceType(Receipt receipt) {
        DocumentType type = receipt.getDocumentTypeEnum();
        switch (type) {
            case INVOICE:
                return InvoiceTypeEnum.NORMAL;
            case PROFORMA:
                return InvoiceTypeEnum.PROFORMA;
            case COPY:
                return InvoiceTypeEnum.COPY;
            case TRAINING:
                return InvoiceTypeEnum.TRAINING;
        }
        throw new AssertionError("Invalid document type on receipt" + receipt.getDocumentType());
    }

    /**
     * Without a reference every document is a SALE. With one, INVOICE on INVOICE and PROFORMA on
     * PROFORMA give REFUND, and INVOICE on PROFORMA gives SALE. COPY gives REFUND only when the
     * referenced receipt's state id equals the fixed id below, TRAINING always gives REFUND, and
     * any other pair throws AssertionError.
     */
    private TransactionTypeEnum getTransactionType(Receipt receipt, Receipt referenceReceipt) {
        if (referenceReceipt == null) {
            return TransactionTypeEnum.SALE;
        }

        DocumentType documentType = receipt.getDocumentTypeEnum();
        DocumentType refernceDocumentType = referenceReceipt.getDocumentTypeEnum();
        // Read before the type checks, so the referenced receipt needs a receipt state even when
        // this receipt is not a COPY.
        String refStateIntId = referenceReceipt.getReceiptState().getIntegrationId();

        if (documentType.equals(DocumentType.INVOICE)) {
            if (refernceDocumentType.equals(DocumentType.INVOICE)) {
                return TransactionTypeEnum.REFUND;
            } else if (refernceDocumentType.equals(DocumentType.PROFORMA)) {
                return TransactionTypeEnum.SALE;
            }
        }
        if (documentType.equals(DocumentType.PROFORMA)) {
            if (refernceDocumentType.equals(DocumentType.PROFORMA)) {
                return TransactionTypeEnum.REFUND;
            }
        }
        if (documentType.equals(DocumentType.COPY)) {
            if (refStateIntId.equalsIgnoreCase("01e470ac-e03c-40df-9179-b05c912a3705")) {
                return TransactionTypeEnum.REFUND;
            } else {
                return TransactionTypeEnum.SALE;
            }
        }
        if (documentType.equals(DocumentType.TRAINING)) {
            return TransactionTypeEnum.REFUND;
        }

        String errorMsg = String.format("Ilegal combination of invoice issuing. Receipt document type = %s, Referring receipt document type = %s", documentType.toString(),
                refernceDocumentType.toString());

        throw new AssertionError(errorMsg);
    }

    private boolean isVSDCAvailable() {
        return isSDCAvailable(vsdcClient);
    }

    private boolean isESDCAvailable() {
        return isSDCAvailable(esdcClient);
    }

    /**
     * ESDCClient is passed here too, so it is a VSDCClient subtype. A CommunicationException
     * counts as unavailable and is only logged, so callers see false rather than an exception.
     */
    private boolean isSDCAvailable(VSDCClient client) {
        boolean isAvail = false;
        try {
            isAvail = client.getAttention();
        } catch (CommunicationException ex) {
            LoggingUtil.e(TAG, "isSDCAvailable check", ex);
        }
        return isAvail;
    }

    @Override
    public Date getCertificateValidTo() {
        return certValidTo;
    }

    @Override
    public FiscalizationResponse cancel(Receipt receipt, Receipt originalReceipt, boolean subsequentSubmit) {
        return null;
    }

}
