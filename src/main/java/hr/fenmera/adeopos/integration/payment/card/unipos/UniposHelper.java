package hr.fenmera.adeopos.integration.payment.card.unipos;

import android.content.Context;
import android.content.Intent;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.manager.IPosManager;
import hr.fenmera.adeoposlib.util.Constants;
import hr.fenmera.adeoposlib.util.StringUtils;

/**
 * Shared helpers for the Unipos activity result; request codes other than refund or void are
 * treated as payment throughout.
 */
public class UniposHelper {

    /**
     * Logs transaction response intent for Unipos lib usage.
     *
     * @param posManager    access to log manager
     * @param requestCode   constant to define integration request
     * @param resultCode    resulting code after transaction
     * @param responseIntent intent data resulting from transaction
     */
    public static void logTransactionResponse(IPosManager posManager,
                                              int requestCode,
                                              int resultCode,
                                              Intent responseIntent) {

        // Payment is the fallback key, so an unexpected request code is still logged, filed under
        // payment.
        String key = "KEY_UNIPOS_INTEGRATED_TRANSACTION_PAYMENT_RESPONSE";
        if (requestCode == Constants.REQUEST_CODE_UNIPOS_REFUND) {
            key = "KEY_UNIPOS_INTEGRATED_TRANSACTION_REFUND_RESPONSE";
        } else if (requestCode == Constants.REQUEST_CODE_UNIPOS_VOID) {
            key = "KEY_UNIPOS_INTEGRATED_TRANSACTION_VOID_RESPONSE";
        }

        String logMessage;
        logMessage = "ResultCode=" + resultCode + ",intentData=";
        // toUri(0) writes the intent's extras into the log text; a null intent leaves
        // "intentData=" empty rather than failing.
        if (responseIntent != null) {
            logMessage += responseIntent.toUri(0);
        }

        posManager.getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, key, logMessage);
    }

    /**
     * Determines if the intent had successful transactional result.
     *
     * @param response card transactional response
     * @return true if response status code is 0 (success)
     */
    public static boolean transactionFinishedSuccessfully(UniposTransactionResponse response) {

        Intent data = response.getData();
        if (data == null) {
            return false;
        }

        // A missing "status" extra reads as 3, so only an explicit 0 counts as success.
        int status = response.getData().getIntExtra("status", 3);
        return status == 0;
    }

    /**
     * Helper to compose failure message after calling unipos transaction flow.
     *
     * @param ctx Application context for message result definition
     * @param data Data for parsing failure message
     * @return Formatted failure message for displaying
     */
    public static String getTransactionFailureMessage(Context ctx, Intent data) {

        String defaultMessage = ctx.getString(R.string.msg_card_integration_payment_error_generic);

        if (data == null) {
            return defaultMessage;
        }

        // MIN_VALUE marks a missing status so it can be told apart from any real code, and the
        // generic text is returned.
        int status = data.getIntExtra("status", Integer.MIN_VALUE);
        if (status == Integer.MIN_VALUE) {
            return defaultMessage;
        }

        // The status is looked up as a string key, with the generic text passed as the fallback.
        String message = Res.getUniposPaymentErrorTypeLocalized(String.valueOf(status), defaultMessage);

        String responseCode = data.getStringExtra("response_code");
        // The response code goes on its own line below the status text, and only when it is
        // non-empty.
        if (StringUtils.isNotEmpty(responseCode)) {
            message = String.format("%s\n%s",
                    message,
                    ctx.getString(R.string.msg_card_integration_payment_response_code, responseCode));
        }

        return message;
    }

    /**
     * Same request-code mapping as the response type: refund, void, or payment for anything else.
     */
    public static String getObjectSchemaType(UniposTransactionResponse response) {
        if (response.getActivityRequestCode() == Constants.REQUEST_CODE_UNIPOS_REFUND) {
            return "POS_SCHEMA_UNIPOS_INTEGRATED_REFUND_V1";
        } else if (response.getActivityRequestCode() == Constants.REQUEST_CODE_UNIPOS_VOID) {
            return "POS_SCHEMA_UNIPOS_INTEGRATED_VOID_V1";
        } else {
            return "POS_SCHEMA_UNIPOS_INTEGRATED_PAYMENT_V1";
        }
    }

}
