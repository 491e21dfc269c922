/*
 * Static helpers shared by the Aphrodite terminal client. They write request and response JSON to
 * the event log at critical level, under a key chosen by transaction kind and direction. They also
 * map a transaction kind to the schema name stored on a payment, decide whether a response counts
 * as approved, and turn terminal error codes into localized messages. The schema names returned
 * here are the same strings the client compares against when deciding whether a void is possible,
 * so the two must stay in step.
 */
package hr.fenmera.adeopos.integration.payment.card.aphrodite;

import android.content.Context;

import com.google.gson.Gson;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.manager.IPosManager;

public class AphroditeHelper {

    /**
     * Logs the already serialized request text as given, so the stored entry matches exactly what
     * was sent. A null service type yields an empty log key.
     */
    public static void logTxRequest(IPosManager posManager, AphroditeTransactionRequest aphroditeTransactionRequest, String dataAsString, AphroditeServiceType aphroditeServiceType) {
        posManager.getEventLogManager().saveEventLogMessage(
                EventLog.LOG_LEVEL_CRITICAL,
                resolveLogKey(aphroditeTransactionRequest, null, aphroditeServiceType),
                dataAsString);
    }


    /**
     * The service type comes from Enum.valueOf on the response's transaction type. valueOf matches
     * constant names such as SALE or VOID exactly, throws IllegalArgumentException for any other
     * string (including the lower-case wire names), and throws NullPointerException for null.
     */
    public static void logTxResponse(IPosManager posManager, AphroditeTransactionResponse aphroditeTransactionResponse) {
        posManager.getEventLogManager().saveEventLogMessage(
                EventLog.LOG_LEVEL_CRITICAL,
                resolveLogKey(null, aphroditeTransactionResponse, AphroditeServiceType.valueOf(aphroditeTransactionResponse.getTransactionType())),
                new Gson().toJson(aphroditeTransactionResponse));
    }


    /**
     * REFUND and VOID get their own names, and every other value, SALE included, falls through to
     * the sale schema. A null argument throws NullPointerException on the equals call.
     */
    public static String getObjectSchemaType(AphroditeServiceType transactionType) {
        return transactionType.equals(AphroditeServiceType.REFUND) ?
                "POS_SCHEMA_APHRODITE_REFUND_V1" : transactionType.equals(AphroditeServiceType.VOID) ?
                "POS_SCHEMA_APHRODITE_VOID_V1" : "POS_SCHEMA_APHRODITE_SALE_V1";
    }

    /**
     * The response argument is not read, so every failure gets the same generic localized message.
     */
    public static String getTransactionFailureMessage(Context context, AphroditeTransactionResponse aphroditeTransactionResponse) {
        return context.getString(R.string.msg_card_integration_payment_error_generic);
    }


    /**
     * A response is approved only when its result string is exactly APPROVED, compared
     * case-sensitively. A null response or a null result counts as not approved.
     */
    public static boolean transactionFinishedSuccessfully(AphroditeTransactionResponse aphroditeTransactionResponse) {
        return aphroditeTransactionResponse != null && aphroditeTransactionResponse.getResult() != null && aphroditeTransactionResponse.getResult().equals(AphroditeTransactionResult.SUCCESS.toString());
    }


    /**
     * A non-null request takes precedence and gives a REQUEST key; otherwise a non-null response
     * gives a RESPONSE key. An empty string comes back when both are null, or when the type is
     * null or not one of the three constants.
     */
    private static String resolveLogKey(AphroditeTransactionRequest aphroditeTransactionRequest, AphroditeTransactionResponse aphroditeTransactionResponse, AphroditeServiceType transactionType) {
        if (aphroditeTransactionRequest != null) {
            if (AphroditeServiceType.SALE.equals(transactionType)) {
                return "KEY_APHRODITE_TRANSACTION_SALE_REQUEST";
            } else if (AphroditeServiceType.REFUND.equals(transactionType)) {
                return "KEY_APHRODITE_TRANSACTION_REFUND_REQUEST";
            } else if (AphroditeServiceType.VOID.equals(transactionType)) {
                return "KEY_APHRODITE_TRANSACTION_VOID_REQUEST";
            }
        } else if (aphroditeTransactionResponse != null) {
            if (aphroditeTransactionResponse != null) {
                if (AphroditeServiceType.SALE.equals(transactionType)) {
                    return "KEY_APHRODITE_TRANSACTION_SALE_RESPONSE";
                } else if (AphroditeServiceType.REFUND.equals(transactionType)) {
                    return "KEY_APHRODITE_TRANSACTION_REFUND_RESPONSE";
                } else if (AphroditeServiceType.VOID.equals(transactionType)) {
                    return "KEY_APHRODITE_TRANSACTION_VOID_RESPONSE";
                }
            }
        }

        return "";
    }


    /**
     * Maps a terminal error-condition code to its localized text, and unknown codes give an empty
     * string. A null code throws NullPointerException, because a Java switch on a String
     * dereferences it.
     */
    private static String getErrorMessage(String errorCode, Context context) {
        switch (errorCode) {
            case "WPI_ERR_COND_ABORTED":
                return context.getString(R.string.wpi_err_cond_aborted);
            case "WPI_ERR_COND_APP_NOT_SUPPORTED":
                return context.getString(R.string.wpi_err_cond_app_not_supported);
            case "WPI_ERR_COND_BAD_AMOUNT_VALUE":
                return context.getString(R.string.wpi_err_cond_bad_amount_value);
            case "WPI_ERR_COND_BUSY":
                return context.getString(R.string.wpi_err_cond_busy);
            case "WPI_ERR_COND_CARD_READ_ERR":
                return context.getString(R.string.wpi_err_cond_card_read_err);
            case "WPI_ERR_COND_ENCRYPTION_ISSUE":
                return context.getString(R.string.wpi_err_cond_encryption_issue);
            case "WPI_ERR_COND_FREE_FOR_USE":
                return context.getString(R.string.wpi_err_cond_free_for_use);
            case "WPI_ERR_COND_HOST_REFUSAL":
                return context.getString(R.string.wpi_err_cond_host_refusal);
            case "WPI_ERR_COND_INTERNAL":
                return context.getString(R.string.wpi_err_cond_internal);
            case "WPI_ERR_COND_INVALID_AMOUNT":
                return context.getString(R.string.wpi_err_cond_invalid_amount);
            case "WPI_ERR_COND_INVALID_CURRENCY":
                return context.getString(R.string.wpi_err_cond_invalid_currency);
            case "WPI_ERR_COND_INVALID_KEY":
                return context.getString(R.string.wpi_err_cond_invalid_key);
            case "WPI_ERR_COND_INVALID_TRANSACTION_REQ":
                return context.getString(R.string.wpi_err_cond_invalid_transaction_req);
            case "WPI_ERR_COND_MISSING_MANDATORY_PARAMETER":
                return context.getString(R.string.wpi_err_cond_missing_mandatory_parameter);
            case "WPI_ERR_COND_NETWORK_ISSUE":
                return context.getString(R.string.wpi_err_cond_network_issue);
            case "WPI_ERR_COND_SERVICE_NOT_SUPPORTED":
                return context.getString(R.string.wpi_err_cond_service_not_supported);
            case "WPI_ERR_COND_TRANSACTION_TIMEOUT":
                return context.getString(R.string.wpi_err_cond_transaction_timeout);
            case "WPI_ERR_COND_USER_CANCEL":
                return context.getString(R.string.wpi_err_cond_user_cancel);
            case "WPI_ERR_COND_USER_TIMEOUT":
                return context.getString(R.string.wpi_err_cond_user_timeout);

            default:
                return "";
        }
    }


}
