/*
 * Reads merchant details from an Android Bundle into a read-only holder. Each value is copied only
 * when its key is present, so an absent key leaves that field null. The bundle itself must not be
 * null.
 */
package hr.fenmera.adeopos.integration.payment.card.unipos;

import android.os.Bundle;

public class MerchantData {
    /**
     * Bundle keys are matched exactly, so MID is upper case while the others are lower case.
     */
    private static final String MERCHANT_NAME = "merchant_name";

    private static final String MID = "MID";
    private static final String ADDRESS_LINE1 = "address_line1";
    private static final String ADDRESS_LINE2 = "address_line2";
    private static final String BILLING_DESCRIPTOR = "billing_descriptor";
    private static final String CUSTOM_RECEIPT_ROW1 = "custom_receipt_row1";
    private static final String CUSTOM_RECEIPT_ROW2 = "custom_receipt_row2";
    private static final String RECEIPT_FOOTER_TYPE = "receipt_footer_type";

    private String merchantName;
    private String mid;
    private String billingDescriptor;
    private String addressLine1;
    private String addressLine2;
    private String customReceiptRow1;
    private String customReceiptRow2;
    /**
     * Kept as Integer rather than int, so a missing footer type stays null instead of reading as
     * 0.
     */
    private Integer receiptFooterType;

    public MerchantData(Bundle merchantDataBundle) {
        if (merchantDataBundle.containsKey(BILLING_DESCRIPTOR)) {
            billingDescriptor = merchantDataBundle.getString(BILLING_DESCRIPTOR);
        }

        if (merchantDataBundle.containsKey(ADDRESS_LINE1)) {
            addressLine1 = merchantDataBundle.getString(ADDRESS_LINE1);
        }

        if (merchantDataBundle.containsKey(ADDRESS_LINE2)) {
            addressLine2 = merchantDataBundle.getString(ADDRESS_LINE2);
        }

        if (merchantDataBundle.containsKey(MID)) {
            mid = merchantDataBundle.getString(MID);
        }

        if (merchantDataBundle.containsKey(CUSTOM_RECEIPT_ROW1)) {
            customReceiptRow1 = merchantDataBundle.getString(CUSTOM_RECEIPT_ROW1);
        }

        if (merchantDataBundle.containsKey(CUSTOM_RECEIPT_ROW2)) {
            customReceiptRow2 = merchantDataBundle.getString(CUSTOM_RECEIPT_ROW2);
        }

        if (merchantDataBundle.containsKey(RECEIPT_FOOTER_TYPE)) {
            // getInt runs only after containsKey succeeds, because Bundle.getInt returns 0 for a
            // missing key, and that would look like a real footer type of 0.
            receiptFooterType = merchantDataBundle.getInt(RECEIPT_FOOTER_TYPE);
        }

        if (merchantDataBundle.containsKey(MERCHANT_NAME)) {
            merchantName = merchantDataBundle.getString(MERCHANT_NAME);
        }
    }

    /**
     * Each getter returns null when its key was absent from the bundle.
     */
    public String getBillingDescriptor() {
        return billingDescriptor;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getMid() {
        return mid;
    }

    public String getCustomReceiptRow1() {
        return customReceiptRow1;
    }

    public String getCustomReceiptRow2() {
        return customReceiptRow2;
    }

    public Integer getReceiptFooterType() {
        return receiptFooterType;
    }

    public String getMerchantName() {
        return merchantName;
    }
}
