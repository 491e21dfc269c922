/*
 * Turns the outcome of a Unipos card activity (request code, result code and returned Intent) into
 * a typed object. The constructor derives the transaction type from the request code and then
 * copies each known extra into its field, so the getters only read values fixed at construction. A
 * field whose extra is missing keeps its Java default: null for strings and boxed types, and 0 for
 * status. The request code, result code, Intent and merchant bundle are transient, so Java
 * serialization and Gson's default settings skip them, while the parsed fields and MerchantData
 * are kept.
 */
package hr.fenmera.adeopos.integration.payment.card.unipos;

import android.content.Intent;
import android.os.Bundle;

import hr.fenmera.adeoposlib.util.Constants;

public class UniposTransactionResponse {

    /**
     * Extra keys read from the result Intent, one constant per parsed field. STATUS and
     * RESPONSE_CODE match the literal keys that UniposHelper reads directly from the Intent.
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
    private static final String CURRENCY = "currency";
    private static final String AMOUNT = "amount";
    private static final String MERCHANT_DATA = "merchant_data";


    /**
     * UniposHelper.getObjectSchemaType reads this to choose the refund, void or payment schema
     * name.
     */
    private transient int activityRequestCode;

    private transient int activityResultCode;

    /**
     * Raw Intent. UniposHelper.transactionFinishedSuccessfully reads the status extra from it with
     * a default of 3, rather than using the parsed status field.
     */
    private transient Intent data;

    // Request result data

    private UniposCardTransactionType type;

    private String referenceNumber;

    private String cardholderName;

    private String dateTime;

    private String pan;

    private String panHash;

    /**
     * Plain int, so a missing status extra or a null Intent leaves 0. That is the same value
     * UniposHelper counts as success.
     */
    private int status;

    private String statusText;

    private String cardBrand;

    private String cardEntryMode;

    private String responseCode;

    private String authorizationCode;

    /**
     * Boxed, as are stan, transactionApproved and amount, so null means the extra was absent. A
     * false or 0 value means the extra was present.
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
     * Transient raw bundle. Only the MerchantData built from it survives serialization.
     */
    private transient Bundle merchantDataBundle;

    private MerchantData merchantData;

    /**
     * Leaves every field at its default, with type null and status 0.
     */
    public UniposTransactionResponse() {
    }

    public UniposTransactionResponse(int activityRequestCode, int activityResultCode, Intent data) {

        this.activityRequestCode = activityRequestCode;
        this.activityResultCode = activityResultCode;
        this.data = data;

        // Any request code other than the refund and void constants, including unknown ones,
        // yields PAYMENT.
        this.type = UniposCardTransactionType.PAYMENT;

        if (activityRequestCode == Constants.REQUEST_CODE_UNIPOS_REFUND) {
            this.type = UniposCardTransactionType.REFUND;
        } else if (activityRequestCode == Constants.REQUEST_CODE_UNIPOS_VOID) {
            this.type = UniposCardTransactionType.VOID;
        }

        // With a null Intent only the two codes and the type are set, and every parsed field keeps
        // its default.
        if (this.data != null) {

            if (this.data.hasExtra(REFERENCE_NUMBER)) {
                this.referenceNumber = this.data.getStringExtra(REFERENCE_NUMBER);
            }

            if (this.data.hasExtra(CARDHOLDER_NAME)) {
                this.cardholderName = this.data.getStringExtra(CARDHOLDER_NAME);
            }

            if (this.data.hasExtra(DATE_TIME)) {
                this.dateTime = this.data.getStringExtra(DATE_TIME);
            }

            if (this.data.hasExtra(PAN)) {
                this.pan = this.data.getStringExtra(PAN);
            }

            if (this.data.hasExtra(PAN_HASH)) {
                this.panHash = this.data.getStringExtra(PAN_HASH);
            }

            if (this.data.hasExtra(STATUS)) {
                // The hasExtra check already excludes an absent key, so the fallback 3 appears
                // only when the extra exists but is not stored as an int.
                this.status = this.data.getIntExtra(STATUS, 3);
            }

            if (this.data.hasExtra(STATUS_TEXT)) {
                this.statusText = this.data.getStringExtra(STATUS_TEXT);
            }

            if (this.data.hasExtra(CARD_BRAND)) {
                this.cardBrand = this.data.getStringExtra(CARD_BRAND);
            }

            if (this.data.hasExtra(CARD_ENTRY_MODE)) {
                this.cardEntryMode = this.data.getStringExtra(CARD_ENTRY_MODE);
            }

            if (this.data.hasExtra(RESPONSE_CODE)) {
                this.responseCode = this.data.getStringExtra(RESPONSE_CODE);
            }

            if (this.data.hasExtra(AUTHORIZATION_CODE)) {
                this.authorizationCode = this.data.getStringExtra(AUTHORIZATION_CODE);
            }

            if (this.data.hasExtra(SIGNATURE_REQUIRED)) {
                this.signatureRequired = this.data.getBooleanExtra(SIGNATURE_REQUIRED, false);
            }

            if (this.data.hasExtra(TSI)) {
                this.tsi = this.data.getStringExtra(TSI);
            }

            if (this.data.hasExtra(TVR)) {
                this.tvr = this.data.getStringExtra(TVR);
            }

            if (this.data.hasExtra(AID)) {
                this.aid = this.data.getStringExtra(AID);
            }

            if (this.data.hasExtra(STAN)) {
                // As with status, -1 appears only when a STAN extra exists with a non-int type.
                this.stan = this.data.getIntExtra(STAN, -1);
            }

            if (this.data.hasExtra(CVM)) {
                this.cvm = this.data.getStringExtra(CVM);
            }

            if (this.data.hasExtra(APPLICATION_NAME)) {
                this.applicationName = this.data.getStringExtra(APPLICATION_NAME);
            }

            if (this.data.hasExtra(TRANSACTION_APPROVED)) {
                this.transactionApproved = this.data.getBooleanExtra(TRANSACTION_APPROVED, false);
            }

            if (this.data.hasExtra(FOREIGN_TRANSACTION_ID)) {
                this.foreignTransactionId = this.data.getStringExtra(FOREIGN_TRANSACTION_ID);
            }

            if (this.data.hasExtra(CURRENCY)) {
                this.currency = this.data.getStringExtra(CURRENCY);
            }

            if (this.data.hasExtra(AMOUNT)) {
                // An amount extra stored under a type other than double reads as 0.
                this.amount = this.data.getDoubleExtra(AMOUNT, 0);
            }

            // getBundleExtra returns null when the key is absent, so merchantData is built only
            // when a bundle came back.
            this.merchantDataBundle = this.data.getBundleExtra(MERCHANT_DATA);
            if (this.merchantDataBundle != null) {
                this.merchantData = new MerchantData(merchantDataBundle);
            }
        }
    }

    public int getActivityRequestCode() {
        return activityRequestCode;
    }

    public int getActivityResultCode() {
        return activityResultCode;
    }

    public Intent getData() {
        return data;
    }

    public UniposCardTransactionType getType() {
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

    public MerchantData getMerchantData() {
        return merchantData;
    }

    public Bundle getMerchantDataBundle() {
        return merchantDataBundle;
    }
}
