/*
 * Parses the result Intent of a finished card activity into typed fields and records which
 * operation it answered. The constructor is the only path that fills fields. It sets the type from
 * the request code, copies each extra that the Intent actually holds and leaves the rest null,
 * then builds MerchantData from the nested bundle. The request code, result code, raw Intent and
 * merchant bundle are transient, so a serialized copy keeps only the parsed values. The helper
 * class reads both this parsed object and its raw Intent.
 */
package hr.fenmera.adeopos.integration.payment.card.mypossmart;

import android.content.Intent;
import android.os.Bundle;

import hr.fenmera.adeoposlib.util.Constants;

public class MyPOSSmartTransactionResponse {

    // Excluded from serialization
    private transient int activityRequestCode;
    private transient int activityResultCode;
    private transient Intent data;

    /**
     * Null only on objects made by the no-argument constructor; the Intent constructor always sets
     * it.
     */
    private MyPOSSmartCardTransactionType type;
    private String referenceNumber;
    private String cardholderName;
    private String dateTime;
    private String pan;
    private String panHash;
    /**
     * Primitive, so a missing status extra leaves 0 here, the same value an explicit status of 0
     * gives; read getData when absence matters.
     */
    private int status;
    private String statusText;
    private String cardBrand;
    private String cardEntryMode;
    private String responseCode;
    private String authorizationCode;
    /**
     * Boxed fields such as this one, stan, transactionApproved and amount stay null when their
     * extra is absent, unlike status.
     */
    private Boolean signatureRequired;
    private String tsi;
    private String tvr;
    private String aid;
    private Integer stan;
    private String cvm;
    private String applicationName;
    private Boolean transactionApproved;
    private String foreignTransactionId;
    private String currency;
    private Double amount;

    /**
     * Kept next to the parsed MerchantData but transient, so only the parsed form survives
     * serialization.
     */
    private transient Bundle merchantDataBundle;
    private MerchantData merchantData;

    /**
     * Intent extra keys; a renamed key silently leaves its field null, because each read is
     * guarded by hasExtra.
     */
    private static final String REFERENCE_NUMBER = "reference_number";
    private static final String CARDHOLDER_NAME = "cardholder_name";
    private static final String DATE_TIME = "date_time";
    private static final String PAN = "pan";
    private static final String PAN_HASH = "pan_hash";
    private static final String STATUS = "status";
    private static final String STATUS_TEXT = "status_text";
    private static final String CARD_BRAND = "card_brand";
    private static final String CARD_ENTRY_MODE = "card_entry_mode";
    private static final String RESPONSE_CODE = "response_code";
    private static final String AUTHORIZATION_CODE = "authorization_code";
    private static final String SIGNATURE_REQUIRED = "signature_required";
    private static final String TSI = "TSI";
    private static final String TVR = "TVR";
    private static final String AID = "AID";
    private static final String STAN = "STAN";
    private static final String CVM = "CVM";
    private static final String APPLICATION_NAME = "application_name";
    private static final String TRANSACTION_APPROVED = "transaction_approved";
    private static final String FOREIGN_TRANSACTION_ID = "foreign_transaction_id";
    private static final String AMOUNT = "amount";
    private static final String CURRENCY = "currency";

    private static final String MERCHANT_DATA = "merchant_data";


    /**
     * Leaves every field at its default: type and all object fields null, status and both activity
     * codes 0.
     */
    public MyPOSSmartTransactionResponse() {
        // Default empty constructor
    }

    /**
     * Creates Response Object from a transaction result
     *
     * @param activityRequestCode data from onActivityResult method
     * @param activityResultCode  data from onActivityResult method
     * @param data                data from onActivityResult method
     */
    public MyPOSSmartTransactionResponse(int activityRequestCode, int activityResultCode, Intent data) {
        this.activityRequestCode = activityRequestCode;
        this.activityResultCode = activityResultCode;
        this.data = data;
        // Payment is the fallback, so any request code other than the refund or void constant
        // yields PAYMENT.
        type = MyPOSSmartCardTransactionType.PAYMENT;
        // request code 772 is refund, 773 is void
        if (activityRequestCode == Constants.REQUEST_CODE_MYPOS_REFUND) {
            type = MyPOSSmartCardTransactionType.REFUND;
        } else if (activityRequestCode == Constants.REQUEST_CODE_MYPOS_VOID) {
            type = MyPOSSmartCardTransactionType.VOID;
        }
        // A null Intent skips all parsing, but the codes and type are still recorded, so getType
        // stays usable.
        if (data != null) {
            if (data.hasExtra(REFERENCE_NUMBER)) {
                referenceNumber = data.getStringExtra(REFERENCE_NUMBER);
            }

            if (data.hasExtra(CARDHOLDER_NAME)) {
                cardholderName = data.getStringExtra(CARDHOLDER_NAME);
            }

            if (data.hasExtra(DATE_TIME)) {
                dateTime = data.getStringExtra(DATE_TIME);
            }

            if (data.hasExtra(PAN)) {
                pan = data.getStringExtra(PAN);
            }

            if (data.hasExtra(PAN_HASH)) {
                panHash = data.getStringExtra(PAN_HASH);
            }

            if (data.hasExtra(STATUS)) {
                // The default 3 applies only when the extra exists but is not an int, since
                // hasExtra already guarded the read.
                status = data.getIntExtra(STATUS, 3);
            }

            if (data.hasExtra(STATUS_TEXT)) {
                statusText = data.getStringExtra(STATUS_TEXT);
            }

            if (data.hasExtra(CARD_BRAND)) {
                cardBrand = data.getStringExtra(CARD_BRAND);
            }

            if (data.hasExtra(CARD_ENTRY_MODE)) {
                cardEntryMode = data.getStringExtra(CARD_ENTRY_MODE);
            }

            if (data.hasExtra(RESPONSE_CODE)) {
                responseCode = data.getStringExtra(RESPONSE_CODE);
            }

            if (data.hasExtra(AUTHORIZATION_CODE)) {
                authorizationCode = data.getStringExtra(AUTHORIZATION_CODE);
            }

            if (data.hasExtra(SIGNATURE_REQUIRED)) {
                // False here means either an explicit false or a non-boolean value; an absent
                // extra keeps null.
                signatureRequired = data.getBooleanExtra(SIGNATURE_REQUIRED, false);
            }

            if (data.hasExtra(TSI)) {
                tsi = data.getStringExtra(TSI);
            }

            if (data.hasExtra(TVR)) {
                tvr = data.getStringExtra(TVR);
            }

            if (data.hasExtra(AID)) {
                aid = data.getStringExtra(AID);
            }

            if (data.hasExtra(STAN)) {
                // -1 appears only when STAN is present but not stored as an int.
                stan = data.getIntExtra(STAN, -1);
            }

            if (data.hasExtra(CVM)) {
                cvm = data.getStringExtra(CVM);
            }

            if (data.hasExtra(APPLICATION_NAME)) {
                applicationName = data.getStringExtra(APPLICATION_NAME);
            }

            if (data.hasExtra(TRANSACTION_APPROVED)) {
                transactionApproved = data.getBooleanExtra(TRANSACTION_APPROVED, false);
            }

            if (data.hasExtra(FOREIGN_TRANSACTION_ID)) {
                foreignTransactionId = data.getStringExtra(FOREIGN_TRANSACTION_ID);
            }

            if (data.hasExtra(CURRENCY)) {
                currency = data.getStringExtra(CURRENCY);
            }

            if (data.hasExtra(AMOUNT)) {
                // Read as a double, so an amount stored under another numeric type yields 0.
                amount = data.getDoubleExtra(AMOUNT, 0);
            }

            // Read without hasExtra because getBundleExtra returns null for a missing key, which
            // the next check handles.
            merchantDataBundle = data.getBundleExtra(MERCHANT_DATA);
            if (merchantDataBundle != null) {
                merchantData = new MerchantData(merchantDataBundle);
            }
        }
    }

    public int getActivityRequestCode() {
        return activityRequestCode;
    }

    public int getActivityResultCode() {
        return activityResultCode;
    }

    /**
     * Returns the raw Intent, which is null when the activity returned none or after
     * deserialization, since the field is transient.
     */
    public Intent getData() {
        return data;
    }

    public MyPOSSmartCardTransactionType getType() {
        return type;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getPan() {
        return pan;
    }

    public String getPanHash() {
        return panHash;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public String getCardEntryMode() {
        return cardEntryMode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public Boolean getSignatureRequired() {
        return signatureRequired;
    }

    public String getTsi() {
        return tsi;
    }

    public String getTvr() {
        return tvr;
    }

    public String getAid() {
        return aid;
    }

    public Integer getStan() {
        return stan;
    }

    public String getCvm() {
        return cvm;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public Boolean getTransactionApproved() {
        return transactionApproved;
    }

    public String getForeignTransactionId() {
        return foreignTransactionId;
    }

    public Double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Null when the Intent was null or carried no merchant_data bundle.
     */
    public MerchantData getMerchantData() {
        return merchantData;
    }

    public Bundle getMerchantDataBundle() {
        return merchantDataBundle;
    }
}
