/*
 * Copies the merchant details carried in a Bundle into plain fields, reading each of eight keys
 * only when the Bundle contains it. Fields whose key is absent stay null, so any getter may return
 * null. The response class builds one of these from its nested merchant bundle and keeps it as the
 * part that is serialized.
 */
package hr.fenmera.adeopos.integration.payment.card.mypossmart;

import android.os.Bundle;

public class MerchantData {

    /**
     * Bundle keys read by the constructor; renaming one stops its field from ever being filled.
     */
    private static final String BILLING_DESCRIPTOR = "billing_descriptor";
    private static final String ADDRESS_LINE1 = "address_line1";
    private static final String ADDRESS_LINE2 = "address_line2";
    private static final String MID = "MID";
    private static final String CUSTOM_RECEIPT_ROW1 = "custom_receipt_row1";
    private static final String CUSTOM_RECEIPT_ROW2 = "custom_receipt_row2";
    private static final String RECEIPT_FOOTER_TYPE = "receipt_footer_type";
    private static final String MERCHANT_NAME = "merchant_name";

    private String billingDescriptor;
    private String addressLine1;
    private String addressLine2;
    private String mid;
    private String customReceiptRow1;
    private String customReceiptRow2;
    /**
     * Boxed so an absent key leaves null instead of 0, letting callers tell a missing footer type
     * from a zero one.
     */
    private Integer receiptFooterType;
    private String merchantName;

    /**
     * The Bundle must be non-null because containsKey is called on it directly; the response class
     * only calls this after its own null check.
     */
    public MerchantData(Bundle merchantData) {
        if (merchantData.containsKey(BILLING_DESCRIPTOR)) {
            billingDescriptor = merchantData.getString(BILLING_DESCRIPTOR);
        }
        if (merchantData.containsKey(ADDRESS_LINE1)) {
            addressLine1 = merchantData.getString(ADDRESS_LINE1);
        }
        if (merchantData.containsKey(ADDRESS_LINE2)) {
            addressLine2 = merchantData.getString(ADDRESS_LINE2);
        }
        if (merchantData.containsKey(MID)) {
            mid = merchantData.getString(MID);
        }
        if (merchantData.containsKey(CUSTOM_RECEIPT_ROW1)) {
            customReceiptRow1 = merchantData.getString(CUSTOM_RECEIPT_ROW1);
        }
        if (merchantData.containsKey(CUSTOM_RECEIPT_ROW2)) {
            customReceiptRow2 = merchantData.getString(CUSTOM_RECEIPT_ROW2);
        }
        if (merchantData.containsKey(RECEIPT_FOOTER_TYPE)) {
            // getInt runs only when the key exists, so its 0 default shows up only when the stored
            // value is not an int.
            receiptFooterType = merchantData.getInt(RECEIPT_FOOTER_TYPE);
        }
        if (merchantData.containsKey(MERCHANT_NAME)) {
            merchantName = merchantData.getString(MERCHANT_NAME);
        }
    }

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
