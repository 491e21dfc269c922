/*
 * Turns a 7pay transaction response into the display strings that a payment slip prints. The
 * constructor does all the work once. It localizes the timestamp, converts the amount from minor
 * units, maps the numeric currency to its ISO name, and maps the transaction type and action
 * result to string resources. It copies the remaining fields as they are from the response's
 * additional data. The fields have no setters, so after construction the values can only be read
 * through the getters.
 */
package hr.fenmera.adeopos.integration.payment.card.sevenpay;

import android.content.Context;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.util.DateTimeFormat;
import hr.fenmera.adeoposlib.util.DateTimeUtil;
import hr.fenmera.adeoposlib.util.NumberUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Data used for 7pay payment slip generation.
 */
public class SevenPaySlipReceiptData {
    private String timestamp;
    private Integer stan;
    private String mid;
    private String tid;
    private String cardType;
    private String maskedCardNumber;
    private String cardApplicationName;
    private String transactionCryptogram;
    private String transactionType;
    private String amount;
    private String currency;
    private String aid;
    private String tsi;
    private String actionResult;
    private String approvalNumber;

    public SevenPaySlipReceiptData(SevenPayTransactionResponse ecr, Context context) {
        try {
            // The response timestamp must match the 7pay date-time pattern; a string that does not
            // parse aborts construction with an unchecked exception wrapping the ParseException.
            this.timestamp = DateTimeUtil.getLocalizedDateTime(new SimpleDateFormat(DateTimeFormat.SEVEN_PAY_DATE_TIME.getFormat()).parse(ecr.getTimestamp()));
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        this.stan = ecr.getAdditionalData().getTraceNumber();
        this.mid = ecr.getAdditionalData().getMerchantID();
        this.tid = ecr.getAdditionalData().getTerminalID();
        this.cardType = ecr.getAdditionalData().getCardType();
        // Stored exactly as the response's additional data returns it, under the masked name the
        // getter exposes.
        this.maskedCardNumber = ecr.getAdditionalData().getCardNumber();
        this.cardApplicationName = ecr.getAdditionalData().getCardApplicationName();
        this.transactionCryptogram = ecr.getAdditionalData().getTransactionCryptogram();
        this.transactionType = getSevenPayTxTypeString(context, ecr);
        // The transaction amount arrives in minor units, so 1250 becomes 12.5 before it is
        // formatted with a dot separator.
        this.amount = NumberUtil.formatAsDecimalWithDotSeparator(ecr.getTransactionAmount().doubleValue() / 100);
        // Only 978 and 941 map to EUR and RSD; any other code leaves the currency as an empty
        // string.
        this.currency = SevenPayHelper.getCurrencyString(ecr.getAmountCurrency());
        this.aid = ecr.getAdditionalData().getAid();
        this.tsi = ecr.getAdditionalData().getTsi();
        this.actionResult = getSevenPayTxActionResultString(context, ecr);
        this.approvalNumber = ecr.getAdditionalData().getAuthorizationCode();
    }

    public String getTimestamp() {
        return timestamp;
    }

    public Integer getStan() {
        return stan;
    }

    public String getMid() {
        return mid;
    }

    public String getTid() {
        return tid;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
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

    public String getCurrency() {
        return currency;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardApplicationName() {
        return cardApplicationName;
    }

    public String getTransactionCryptogram() {
        return transactionCryptogram;
    }

    public String getTsi() {
        return tsi;
    }

    public String getActionResult() {
        return actionResult;
    }

    public String getApprovalNumber() {
        return approvalNumber;
    }

    /**
     * Maps the response's numeric transaction type to a slip label; any type other than sale, void
     * and refund falls back to the generic card payment sale label.
     */
    private String getSevenPayTxTypeString(Context context, SevenPayTransactionResponse ecr) {
        int resId;
        switch (SevenPayTransactionType.fromString(ecr.getTransactionType().toString())) {
            case SALE:
                resId = R.string.seven_pay_slip_label_sale;
                break;
            case VOID:
                resId = R.string.seven_pay_slip_label_void;
                break;
            case REFUND:
                resId = R.string.seven_pay_slip_label_refund;
                break;
            default:
                resId = R.string.card_payment_slip_tx_type_sale;
                break;
        }
        return context.getString(resId);
    }

    /**
     * The numeric action result is turned into its string and matched against the codes "0", "1"
     * and "2". For example, 1 resolves to DECLINED and the declined label, while an unmatched code
     * returns the undefined-status label before the switch is reached.
     */
    private String getSevenPayTxActionResultString(Context context, SevenPayTransactionResponse ecr) {
        int resId;
        SevenPayActionResult result = SevenPayActionResult.fromString(ecr.getActionResult().toString());
        if (result == null) {
            return context.getString(R.string.card_payment_slip_tx_fin_status_undefined);
        }
        switch (result) {
            case APPROVED:
                resId = R.string.seven_pay_slip_label_approved;
                break;
            case DECLINED:
                resId = R.string.seven_pay_slip_label_declined;
                break;
            case CANCELED_BY_USER:
                resId = R.string.seven_pay_slip_label_canceled_by_user;
                break;
            // Cannot be reached while the enum has three values, but keeps resId assigned if a
            // value is added.
            default:
                resId = R.string.card_payment_slip_tx_fin_status_undefined;
                break;
        }
        return context.getString(resId);
    }
}
