package hr.fenmera.adeopos.integration.payment.card.sevenpay;

import android.content.Context;

import com.google.gson.Gson;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.manager.IPosManager;

/**
 * 7pay helper class.
 *
 * Responsible for:
 * - logging 7pay transaction requests (sale, refund etc.)
 * - logging 7pay transaction responses (success, failure etc.)
 * - returning error message in case of 7pay transaction failure
 *
 * - checking if 7pay transaction finished successfully
 */
public class SevenPayHelper {

    private static final String TAG = "SevenPayHelper";

    //region Logging
    public static void logTxRequest(IPosManager posManager, SevenPayTransactionRequest ecr, String logMessage) {
        // Logged at critical level under the request key, with the JSON the caller already built.
        String key = resolveLogKey(ecr, null);
        posManager.getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, key, logMessage);
    }

    public static void logTxResponse(IPosManager posManager, SevenPayTransactionResponse ecr) {
        String key = resolveLogKey(null, ecr);
        posManager.getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, key, new Gson().toJson(ecr));
    }

    /**
     * Any type other than refund or void maps to the sale schema. These strings are matched in
     * CardPaymentClientSevenPayImpl.canCallTransactionVoidCheck, so changing them affects whether
     * stored payments can be voided.
     */
    public static String getObjectSchemaType(String type) {
        return SevenPayTransactionType.fromString(type).equals(SevenPayTransactionType.REFUND)
                ? "POS_SCHEMA_SEVEN_PAY_REFUND_V1"
                : SevenPayTransactionType.fromString(type).equals(SevenPayTransactionType.VOID)
                ? "POS_SCHEMA_SEVEN_PAY_VOID_V1"
                : "POS_SCHEMA_SEVEN_PAY_SALE_V1";
    }
    //endregion

    //region Payment status handling
    public static String getTransactionFailureMessage(Context context, SevenPayTransactionResponse ecr) {

        if (ecr != null) {
            // A present ecr must have non-null additionalData. A null ecr gets the generic
            // message.
            return getErrorMessage(ecr.getAdditionalData().getResponseCode(), context);
        }
        return context.getString(R.string.msg_card_integration_payment_error_generic);
    }

    /**
     * Checks if transacation finished successfully (approved).
     *
     * @param ecr Transaction ecr object
     * @return true or false
     */
    public static boolean transactionFinishedSuccessfully(SevenPayTransactionResponse ecr) {
        // A null response or null result counts as not approved. The check compares with
        // APPROVED's ordinal, 0, which equals its code "0", so reordering the enum constants
        // changes it.
        return ecr != null
                && ecr.getActionResult() != null
                && ecr.getActionResult().equals(SevenPayActionResult.APPROVED.ordinal());
    }
    //endregion

    //region Helpers
    /**
     * Resolves logging object key.
     * @param ecrRequest ecr object request
     * @param ecrResponse ecr object response
     * @return key for event log manager
     */
    private static String resolveLogKey(SevenPayTransactionRequest ecrRequest, SevenPayTransactionResponse ecrResponse) {
        // A request takes precedence when both are given. Unknown types, or no object at all, give
        // an empty key.
        if (ecrRequest != null) {
            if (Integer.valueOf(SevenPayTransactionType.SALE.toString()).equals(ecrRequest.getTransactionType())) {
                return "KEY_SEVEN_PAY_TRANSACTION_SALE_REQUEST";
            } else if (Integer.valueOf(SevenPayTransactionType.REFUND.toString()).equals(ecrRequest.getTransactionType())) {
                return "KEY_SEVEN_PAY_TRANSACTION_REFUND_REQUEST";
            } else if (Integer.valueOf(SevenPayTransactionType.VOID.toString()).equals(ecrRequest.getTransactionType())) {
                return "KEY_SEVEN_PAY_TRANSACTION_VOID_REQUEST";
            }
        } else if (ecrResponse != null && ecrResponse != null) {
            if (Integer.valueOf(SevenPayTransactionType.SALE.toString()).equals(ecrResponse.getTransactionType())) {
                return "KEY_SEVEN_PAY_TRANSACTION_SALE_RESPONSE";
            } else if (Integer.valueOf(SevenPayTransactionType.REFUND.toString()).equals(ecrResponse.getTransactionType())) {
                return "KEY_SEVEN_PAY_TRANSACTION_REFUND_RESPONSE";
            } else if (Integer.valueOf(SevenPayTransactionType.VOID.toString()).equals(ecrResponse.getTransactionType())) {
                return "KEY_SEVEN_PAY_TRANSACTION_VOID_RESPONSE";
            }
        }
        return "";
    }

    /**
     * Returns localized error message.
     *
     * @param responseCode response code
     * @param context context
     * @return error message
     */
    private static String getErrorMessage(Integer responseCode, Context context) {
        // Codes 103 to 112 and 902 to 910 have their own messages. Any other code gets the generic
        // one.
        switch (responseCode){
            case 103: return context.getString(R.string.seven_pay_error_103);
            case 104: return context.getString(R.string.seven_pay_error_104);
            case 105: return context.getString(R.string.seven_pay_error_105);
            case 106: return context.getString(R.string.seven_pay_error_106);
            case 107: return context.getString(R.string.seven_pay_error_107);
            case 108: return context.getString(R.string.seven_pay_error_108);
            case 109: return context.getString(R.string.seven_pay_error_109);
            case 110: return context.getString(R.string.seven_pay_error_110);
            case 111: return context.getString(R.string.seven_pay_error_111);
            case 112: return context.getString(R.string.seven_pay_error_112);
            case 902: return context.getString(R.string.seven_pay_error_902);
            case 903: return context.getString(R.string.seven_pay_error_903);
            case 904: return context.getString(R.string.seven_pay_error_904);
            case 905: return context.getString(R.string.seven_pay_error_905);
            case 906: return context.getString(R.string.seven_pay_error_906);
            case 907: return context.getString(R.string.seven_pay_error_907);
            case 908: return context.getString(R.string.seven_pay_error_908);
            case 909: return context.getString(R.string.seven_pay_error_909);
            case 910: return context.getString(R.string.seven_pay_error_910);
        }
        return context.getString(R.string.msg_card_integration_payment_error_generic);
    }

    /**
     * Maps 7pay currency numeric code to ISO currency string.
     *
     * @param currencyCode 7pay currency numeric code
     * @return ISO currency string or empty string
     */
    public static String getCurrencyString(Integer currencyCode) {
        // Inverse of CardPaymentClientSevenPayImpl.getCurrencyNumericCode. Unknown codes return an
        // empty string.
        switch (currencyCode) {
            case 978: return "EUR";
            case 941: return "RSD";
        }
        return "";
    }


    //endregion
}
