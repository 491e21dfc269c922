/*
 * Turns a BraberixTransactionResponse into the display strings of a card slip, all computed once
 * in the constructor. Structured response fields are used where present, and the terminal's
 * receipt text supplies merchant and terminal ids, AID and, when needed, the card number and entry
 * mode. Date and time are localized, the amount is scaled and joined with the currency code, and
 * transaction type and financial status become localized resource strings. Every field is final,
 * so the getters only return what the constructor computed.
 */
package hr.fenmera.adeopos.integration.payment.card.m2pay;

import android.content.Context;

import com.braberix.api.FinancialStatus;
import com.braberix.api.TransactionType;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

/**
 * Data used for Braberix card slip generation. Merchant id, terminal id, AID and entry mode are read from the
 * receipt text the terminal returns.
 */
public class SlipReceiptData {
    private final String date;
    private final String time;
    private final String mid;
    private final String tid;
    private final String cardSchemeName;
    private final String maskedCardNumber;
    private final String entryMode;
    private final String referenceNumber;
    private final String transactionType;
    private final String amount;
    private final String aid;
    private final String financialStatus;
    private final String status;

    public SlipReceiptData(BraberixTransactionResponse response, Context context) {
        // Merchant text is used when not empty; otherwise the customer text is used even if empty.
        // A null result becomes an empty string below, so each parse helper always receives a
        // non-null string.
        String receiptText = StringUtils.isNotEmpty(response.getMerchantReceipt()) ? response.getMerchantReceipt() : response.getCustomerReceipt();
        if (receiptText == null) {
            receiptText = "";
        }

        // Without a timestamp, date and time are empty strings rather than null.
        this.date = response.geteFTTimestamp() != null ? DateTimeUtil.getLocalizedDate(response.geteFTTimestamp(), false) : "";
        this.time = response.geteFTTimestamp() != null ? DateTimeUtil.getLocalizedTime(response.geteFTTimestamp()) : "";
        this.mid = BraberixHelper.parseMid(receiptText);
        this.tid = BraberixHelper.parseTid(receiptText);
        this.cardSchemeName = response.getCardSchemeName();
        // The response's masked number is used first; only an empty or null one falls back to the
        // number parsed from the receipt text.
        this.maskedCardNumber = StringUtils.isNotEmpty(response.getMaskedCardNumber())
                ? response.getMaskedCardNumber() : BraberixHelper.parseMaskedCardNumber(receiptText);
        // The order is the reverse of the card number: the parsed entry mode is used first. The
        // enum name of the card entry type is used only when parsing gives empty text and the type
        // is not null. If both are missing, the parsed value itself is kept.
        String parsedEntryMode = BraberixHelper.parseEntryMode(receiptText);
        this.entryMode = StringUtils.isNotEmpty(parsedEntryMode) || response.getCardEntryType() == null
                ? parsedEntryMode : response.getCardEntryType().name();
        this.referenceNumber = response.geteFTTransactionID();
        this.transactionType = getTransactionTypeString(context, response.getType());
        // A total of 1250 with currency alpha code EUR gives 12.5 formatted with a dot separator,
        // then a space and EUR. Without a currency only the number remains, and without a total
        // the result is an empty string even if a currency is set.
        this.amount = response.getTotalAmount() != null
                ? NumberUtil.formatAsDecimalWithDotSeparator(response.getTotalAmount().doubleValue() / 100)
                + (response.getCurrency() != null ? " " + response.getCurrency().getAlpha() : "")
                : "";
        this.aid = BraberixHelper.parseAid(receiptText);
        this.financialStatus = getFinancialStatusString(context, response.getFinStatus());
        // Taken as is from the response, so it can be null.
        this.status = response.getStatusMessage();
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getMid() {
        return mid;
    }

    public String getTid() {
        return tid;
    }

    public String getCardSchemeName() {
        return cardSchemeName;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public String getEntryMode() {
        return entryMode;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getAmount() {
        return amount;
    }

    public String getAid() {
        return aid;
    }

    public String getFinancialStatus() {
        return financialStatus;
    }

    public String getStatus() {
        return status;
    }

    /**
     * A null type becomes UNDEFINED first, because a switch on a null enum throws
     * NullPointerException. REFUND and CANCEL_REFUND share the refund label, and every type not
     * named, UNDEFINED included, is printed as a sale.
     */
    private static String getTransactionTypeString(Context context, TransactionType type) {
        int resId;
        if (type == null) {
            type = TransactionType.UNDEFINED;
        }
        switch (type) {
            case VOID_SALE:
                resId = R.string.card_payment_slip_tx_type_void_sale;
                break;
            case REFUND:
            case CANCEL_REFUND:
                resId = R.string.card_payment_slip_tx_type_refund;
                break;
            case VOID_REFUND:
                resId = R.string.card_payment_slip_tx_type_void_refund;
                break;
            default:
                resId = R.string.card_payment_slip_tx_type_sale;
                break;
        }
        return context.getString(resId);
    }

    /**
     * Same null handling as the type mapping. PARTIALLY_APPROVED and PARTIAL_APPROVAL share one
     * label, and any other status, UNDEFINED included, gets the undefined label.
     */
    private static String getFinancialStatusString(Context context, FinancialStatus finStatus) {
        int resId;
        if (finStatus == null) {
            finStatus = FinancialStatus.UNDEFINED;
        }
        switch (finStatus) {
            case AUTHORISED:
                resId = R.string.card_payment_slip_tx_fin_status_authorised;
                break;
            case DECLINED:
                resId = R.string.card_payment_slip_tx_fin_status_declined;
                break;
            case PROCESSED:
                resId = R.string.card_payment_slip_tx_fin_status_processed;
                break;
            case FAILED:
                resId = R.string.card_payment_slip_tx_fin_status_failed;
                break;
            case CANCELLED:
                resId = R.string.card_payment_slip_tx_fin_status_cancelled;
                break;
            case PARTIALLY_APPROVED:
            case PARTIAL_APPROVAL:
                resId = R.string.card_payment_slip_tx_fin_status_partially_approved;
                break;
            default:
                resId = R.string.card_payment_slip_tx_fin_status_undefined;
                break;
        }
        return context.getString(resId);
    }
}
