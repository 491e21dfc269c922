/*
 * Static helpers that turn a finished card activity result into a log entry, a success flag, a
 * user-facing failure message and a schema name. Logging and schema choice map request codes to
 * refund, void or payment the same way the response constructor does, and any other code falls
 * through to payment. The success and failure checks read the status extra straight from the
 * Intent rather than the parsed response field.
 */
package hr.fenmera.adeopos.integration.payment.card.mypossmart;

import android.content.Context;
import android.content.Intent;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.manager.IPosManager;
import hr.fenmera.adeoposlib.util.Constants;
import hr.fenmera.adeoposlib.util.StringUtils;

public class MyPOSSmartHelper {

    public static void logTransactionResponse(IPosManager posManager, int activityRequestCode, int activityResultCode, Intent data) {
        String eventTitle;
        // request code 772 is refund, 773 is void
        if (activityRequestCode == Constants.REQUEST_CODE_MYPOS_REFUND) {
            eventTitle = "KEY_MYPOS_INTEGRATED_TRANSACTION_REFUND_RESPONSE";
        } else if (activityRequestCode == Constants.REQUEST_CODE_MYPOS_VOID) {
            eventTitle = "KEY_MYPOS_INTEGRATED_TRANSACTION_VOID_RESPONSE";
        } else {
            // the default is payment
            eventTitle = "KEY_MYPOS_INTEGRATED_TRANSACTION_PAYMENT_RESPONSE";
        }
        // With a null Intent the message ends in an empty value, e.g. result code -1 gives
        // "ResultCode=-1,intentData="; otherwise toUri(0) appends the intent together with its
        // extras.
        String logMessage = "ResultCode=" + activityResultCode + ",intentData=";
        if (data != null) {
            logMessage = logMessage + data.toUri(0);
        }
        posManager.getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, eventTitle, logMessage);
    }

    /**
     * Uses the raw Intent rather than getStatus, because the parsed field cannot tell a missing
     * status apart from 0.
     */
    public static boolean transactionFinishedSuccessfully(MyPOSSmartTransactionResponse myPOSTransactionResponse) {
        if (myPOSTransactionResponse.getData() == null) {
            return false;
        }
        // status 0 means approved; a missing status counts as failed (3)
        return myPOSTransactionResponse.getData().getIntExtra("status", 3) == 0;
    }

    public static String getTransactionFailureMessage(Context context, Intent data) {
        String failedTransactionStr = context.getString(R.string.msg_card_integration_payment_error_generic);
        if (data == null) {
            return failedTransactionStr;
        }
        // Integer.MIN_VALUE marks an absent status, so the generic text is returned unchanged in
        // that case.
        int failedTransactionErrorCode = data.getIntExtra("status", Integer.MIN_VALUE);
        if (failedTransactionErrorCode == Integer.MIN_VALUE) {
            return failedTransactionStr;
        }
        failedTransactionStr = Res.getMyPosPaymentErrorTypeLocalized(String.valueOf(failedTransactionErrorCode), failedTransactionStr);
        String responseCode = data.getStringExtra("response_code");
        // A non-empty response code adds a second line, e.g. status 5 with code "05" yields the
        // looked-up text, a newline, then the formatted response-code string.
        if (StringUtils.isNotEmpty(responseCode)) {
            failedTransactionStr = String.format("%s\n%s", failedTransactionStr, context.getString(R.string.msg_card_integration_payment_response_code, responseCode));
        }
        return failedTransactionStr;
    }

    public static String getObjectSchemaType(MyPOSSmartTransactionResponse myPOSTransactionResponse) {
        if (myPOSTransactionResponse.getActivityRequestCode() == Constants.REQUEST_CODE_MYPOS_REFUND) {
            return "POS_SCHEMA_MYPOS_INTEGRATED_REFUND_V1";
        } else if (myPOSTransactionResponse.getActivityRequestCode() == Constants.REQUEST_CODE_MYPOS_VOID) {
            return "POS_SCHEMA_MYPOS_INTEGRATED_VOID_V1";
        } else {
            return "POS_SCHEMA_MYPOS_INTEGRATED_PAYMENT_V1";
        }
    }

}
