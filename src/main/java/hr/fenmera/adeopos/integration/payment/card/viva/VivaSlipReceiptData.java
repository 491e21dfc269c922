/*
 * Flattens a Viva transaction response into display strings for a card slip. All work happens once
 * in the constructor. The timestamp is reparsed and reformatted, the minor-unit amount becomes a
 * decimal string, and the action becomes a localized label plus an isCancel flag. The other fields
 * are copied unchanged.
 */
package hr.fenmera.adeopos.integration.payment.card.viva;

import android.content.Context;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.NumberUtil;

import java.util.TimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VivaSlipReceiptData {
    private String timestamp;
    private String aid;
    private String action;
    private String clientTransactionId;
    private String rrn;
    private String verificationMethod;
    private String cardType;
    private String accountNumber;
    private String referenceNumber;
    private String authorisationCode;
    private String tid;
    private String orderCode;
    private String transactionId;
    private String shortOrderCode;
    private String amount;
    private boolean needsSignature;
    private boolean isCancel;

    public VivaSlipReceiptData(VivaTransactionResponse vivaTxResponse, Context ctx) {
        try {
            // Pattern Z needs an offset without a colon, such as +0100. The UTC zone is only a
            // fallback, since the offset in the text decides the instant.
            SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            sfd.setTimeZone(TimeZone.getTimeZone("UTC"));
            // trim fractional seconds to milliseconds and drop the colon from the zone offset
            Date parsedDate = sfd.parse(vivaTxResponse.getTransactionDate().replaceAll("(\\.[0-9]{3})[0-9]+", "$1").replaceAll("([+-]\\d{2}):(\\d{2})$", "$1$2"));
            // For example, a time of 14:05:09.1234567+01:00 is parsed as 14:05:09.123+0100. This
            // formatter has no zone set, so the slip shows the device's default zone.
            timestamp = new SimpleDateFormat(DateTimeFormat.VIVA_DATE_TIME.getFormat()).format(parsedDate);
        } catch (ParseException e) {
            // A transaction date the pattern cannot parse ends construction with an unchecked
            // exception. A null date fails earlier with NullPointerException.
            throw new RuntimeException(e);
        }
        aid = vivaTxResponse.getAid();
        action = getVivaTxTypeString(ctx, vivaTxResponse);
        clientTransactionId = vivaTxResponse.getClientTransactionId();
        rrn = vivaTxResponse.getRrn();
        verificationMethod = vivaTxResponse.getVerificationMethod();
        cardType = vivaTxResponse.getCardType();
        accountNumber = vivaTxResponse.getAccountNumber();
        referenceNumber = vivaTxResponse.getReferenceNumber();
        authorisationCode = vivaTxResponse.getAuthorisationCode();
        tid = vivaTxResponse.getTid();
        orderCode = vivaTxResponse.getOrderCode();
        transactionId = vivaTxResponse.getTransactionId();
        shortOrderCode = vivaTxResponse.getShortOrderCode();
        // The response amount is in minor units, so 1234 becomes 12.34 before formatting.
        amount =  NumberUtil.formatAsDecimalWithDotSeparator(Double.valueOf(vivaTxResponse.getAmount())/100);
        needsSignature = vivaTxResponse.getNeedsSignature();
        // Only CANCEL_REFUND counts as a cancel, and the same action also picks the label.
        isCancel = VivaTransactionType.fromString(vivaTxResponse.getAction().toString()).equals(VivaTransactionType.CANCEL_REFUND);
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getAid() {
        return aid;
    }

    public String getAction() {
        return action;
    }

    public String getClientTransactionId() {
        return clientTransactionId;
    }

    public String getAmount() {
        return amount;
    }

    public String getRrn() {
        return rrn;
    }

    public String getVerificationMethod() {
        return verificationMethod;
    }

    public String getCardType() {
        return cardType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getAuthorisationCode() {
        return authorisationCode;
    }

    public String getTid() {
        return tid;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getShortOrderCode() {
        return shortOrderCode;
    }

    public boolean isNeedsSignature() {
        return needsSignature;
    }

    public boolean isCancel() {
        return isCancel;
    }

    /**
     * Sale and cancel/refund get Viva labels. Any other type gets the generic card slip sale
     * label.
     */
    private String getVivaTxTypeString(Context context, VivaTransactionResponse vivaTxResponse){
        int vivaTxTypeStringResId;
        switch (VivaTransactionType.fromString(vivaTxResponse.getAction().toString())) {
            case SALE:
                vivaTxTypeStringResId = R.string.viva_slip_label_sale;
                break;

            case CANCEL_REFUND:
                vivaTxTypeStringResId = R.string.viva_slip_label_refund;
                break;

            default:
                vivaTxTypeStringResId = R.string.card_payment_slip_tx_type_sale;
                break;
        }
        return context.getString(vivaTxTypeStringResId);
    }
}
