/*
 * Static helpers that read strings, integers and booleans through the application context saved by
 * AdeoPOSApplication. They also map integration ids and service codes to localized resource
 * strings. Every method needs AdeoPOSApplication.onCreate to have run first, because they all go
 * through getAppContext. Unknown codes are handled differently per method: a thrown error, a
 * fallback to the caller's text, or a generic message.
 */
package hr.fenmera.adeopos;

import android.content.res.Resources;

import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

/**
 * Utility class for getting string and boolean resources from the resources file.
 */
public class Res {

    private static final String TAG = Res.class.getSimpleName();

    private Res() {
    }

    /**
     * A resource id not present in the app throws Resources.NotFoundException;
     * getStringResourceValue is the variant that absorbs this.
     */
    public static String getString(int resourceId) {
        return AdeoPOSApplication.getAppContext().getString(resourceId);
    }

    /**
     * The arguments are applied as format arguments to the resource string, as in String.format.
     */
    public static String getString(int resourceId, Object... arguments) {
        return AdeoPOSApplication.getAppContext().getResources().getString(resourceId, arguments);
    }

    public static int getInteger(int resourceId) {
        return AdeoPOSApplication.getAppContext().getResources().getInteger(resourceId);
    }

    public static boolean getBoolean(int resourceId) {
        return AdeoPOSApplication.getAppContext().getResources().getBoolean(resourceId);
    }

    public static Resources getResources() {
        return AdeoPOSApplication.getAppContext().getResources();
    }

    /**
     * Null-tolerant lookup: a null id or an id with no string resource both yield an empty string
     * instead of an exception, with the latter logged.
     */
    public static String getStringResourceValue(Integer resourceId) {
        String stringFromResourceValue = "";
        if (resourceId != null) {
            try {
                stringFromResourceValue = AdeoPOSApplication.getAppContext().getString(resourceId);
            } catch (Resources.NotFoundException e) {
                LoggingUtil.e(TAG, "Unable to find resource with id=" + resourceId, e);
            }
        }

        return stringFromResourceValue;
    }

    /**
     * Picks the label by the fiscal-registration flag and the receipt state's integration id. A
     * null id throws NullPointerException from the String switch, and any id not listed falls
     * through to the AssertionError below.
     */
    public static String getReceiptStateLabelLocalized(boolean rsRegistrationEnabled, String receiptStateIntegrationId) {
        if (rsRegistrationEnabled) {
            // Both switches list the same six integration ids; only the returned label resource
            // differs between the two branches.
            switch (receiptStateIntegrationId) {
                case "bd1b2037-7548-448a-b1be-f480679241e8":
                    return getString(R.string.receipt_state_initial_fiscal_on);
                case "2ec66526-82e8-4548-b588-b2ad3c90aeaa":
                    return getString(R.string.receipt_state_drafted_fiscal_on);
                case "9abf3caf-d4a0-4166-b4fd-a85069cb7a41":
                    return getString(R.string.receipt_state_waiting_for_fiscalization_fiscal_on);
                case "397ec52f-5fff-4c33-855e-5e6fc4c17f63":
                    return getString(R.string.receipt_state_registered_fiscal_on);
                case "01e470ac-e03c-40df-9179-b05c912a3705":
                    return getString(R.string.receipt_state_cancellation_fiscal_on);
                case "684a9aaa-93ec-4498-8157-6b5e1f16a9a6":
                    return getString(R.string.receipt_state_canceled_fiscal_on);
            }
        } else {
            switch (receiptStateIntegrationId) {
                case "bd1b2037-7548-448a-b1be-f480679241e8":
                    return getString(R.string.receipt_state_initial_fiscal_off);
                case "2ec66526-82e8-4548-b588-b2ad3c90aeaa":
                    return getString(R.string.receipt_state_drafted_fiscal_off);
                case "9abf3caf-d4a0-4166-b4fd-a85069cb7a41":
                    return getString(R.string.receipt_state_waiting_for_fiscalization_fiscal_off);
                case "397ec52f-5fff-4c33-855e-5e6fc4c17f63":
                    return getString(R.string.receipt_state_registered_fiscal_on);
                case "01e470ac-e03c-40df-9179-b05c912a3705":
                    return getString(R.string.receipt_state_cancellation_fiscal_on);
                case "684a9aaa-93ec-4498-8157-6b5e1f16a9a6":
                    return getString(R.string.receipt_state_canceled_fiscal_on);
            }
        }

        // Reached only when no case matched; callers are expected to pass one of the listed ids.
        throw new AssertionError("Unable to load receipt state for receipt state integration id=+" + receiptStateIntegrationId + " and rsRegistrationEnabled=" + rsRegistrationEnabled);
    }

    /**
     * Delegates unchanged to getMyPosPaymentErrorTypeLocalized, so both integrations share one
     * code table.
     */
    public static String getUniposPaymentErrorTypeLocalized(String uniposPaymentErrorTypeIntegrationId, String uniposCardIntegrationOperationErrorDescription) {
        return getMyPosPaymentErrorTypeLocalized(uniposPaymentErrorTypeIntegrationId, uniposCardIntegrationOperationErrorDescription);
    }

    /**
     * Returns the localized message for error codes "1" to "7". If the code is null or empty, or
     * is unrecognised, the caller's own description is returned, which may itself be null.
     */
    public static String getMyPosPaymentErrorTypeLocalized(String uniposPaymentErrorTypeIntegrationId, String uniposCardIntegrationOperationErrorDescription) {
        if (StringUtils.isNotEmpty(uniposPaymentErrorTypeIntegrationId)) {
            switch (uniposPaymentErrorTypeIntegrationId) {
                case "1":
                    return getString(R.string.msg_card_integration_payment_error_1);
                case "2":
                    return getString(R.string.msg_card_integration_payment_error_2);
                case "3":
                    return getString(R.string.msg_card_integration_payment_error_3);
                case "4":
                    return getString(R.string.msg_card_integration_payment_error_4);
                case "5":
                    return getString(R.string.msg_card_integration_payment_error_5);
                case "6":
                    return getString(R.string.msg_card_integration_payment_error_6);
                case "7":
                    return getString(R.string.msg_card_integration_payment_error_7);
                default:
                    // The new Exception is created only so the log carries a stack trace of the
                    // caller. Control then falls out of the switch to the description fallback.
                    LoggingUtil.e(TAG, "Unable to load card payment error type for id=" + uniposPaymentErrorTypeIntegrationId, new Exception());
            }
        }

        return uniposCardIntegrationOperationErrorDescription;
    }

    /**
     * Maps a tax service code string to its localized message. A null code throws
     * NullPointerException from the switch.
     */
    public static String getRsTaxServiceMessageLocalized(String rsTaxServiceMessageCode) {
        switch (rsTaxServiceMessageCode) {
            case "0000":
                return getString(R.string.rs_tax_service_error_0000);
            case "0100":
                return getString(R.string.rs_tax_service_error_0100);
            case "0210":
                return getString(R.string.rs_tax_service_error_0210);
            case "0220":
                return getString(R.string.rs_tax_service_error_0220);
            case "1100":
                return getString(R.string.rs_tax_service_error_1100);
            case "1300":
                return getString(R.string.rs_tax_service_error_1300);
            case "1400":
                return getString(R.string.rs_tax_service_error_1400);
            case "1500":
                return getString(R.string.rs_tax_service_error_1500);
            case "1999":
                return getString(R.string.rs_tax_service_error_1999);
            case "2100":
                return getString(R.string.rs_tax_service_error_2100);
            case "2110":
                return getString(R.string.rs_tax_service_error_2110);
            case "2210":
                return getString(R.string.rs_tax_service_error_2210);
            case "2220":
                return getString(R.string.rs_tax_service_error_2220);
            case "2230":
                return getString(R.string.rs_tax_service_error_2230);
            case "2310":
                return getString(R.string.rs_tax_service_error_2310);
            case "2400":
                return getString(R.string.rs_tax_service_error_2400);
            case "2800":
                return getString(R.string.rs_tax_service_error_2800);
            case "2801":
                return getString(R.string.rs_tax_service_error_2801);
            case "2802":
                return getString(R.string.rs_tax_service_error_2802);
            case "2803":
                return getString(R.string.rs_tax_service_error_2803);
            case "2804":
                return getString(R.string.rs_tax_service_error_2804);
            case "2805":
                return getString(R.string.rs_tax_service_error_2805);
            case "2806":
                return getString(R.string.rs_tax_service_error_2806);
            case "2807":
                return getString(R.string.rs_tax_service_error_2807);
            case "2808":
                return getString(R.string.rs_tax_service_error_2808);
            default:
                // Any unlisted code, for example "9999", gets the generic message rather than an
                // error.
                return getString(R.string.rs_tax_service_error_generic);
        }
    }
}
