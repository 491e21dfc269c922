/*
 * Static helpers for Viva transactions: event-log keys, schema type names, success checks and
 * failure text. Requests and responses are logged at critical level under a key derived from their
 * action string.
 */
package hr.fenmera.adeopos.integration.payment.card.viva;

import android.content.Context;

import com.google.gson.Gson;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.manager.IPosManager;

public class VivaHelper {

    /**
     * Logs transaction request for Viva lib usage.
     *
     * @param posManager access to log manager
     * @param request    viva request
     * @param objectData object data
     */
    public static void logTxRequest(IPosManager posManager, VivaTransactionRequest request, String objectData) {
        String key = resolveLogKey(request, null);
        posManager.getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, key, objectData);
    }

    /**
     * Logs transaction response object for Viva lib usage.
     *
     * @param posManager access to log manager
     * @param response   viva transaction response
     */
    public static void logTxResponse(IPosManager posManager, VivaTransactionResponse response) {
        String key = resolveLogKey(null, response);
        posManager.getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, key, new Gson().toJson(response));
    }

    public static String getObjectSchemaType(String action) {
        // Only CANCEL_REFUND maps to the cancel/refund schema. Every other type the action
        // resolves to gets the sale schema.
        if (VivaTransactionType.fromString(action).equals(VivaTransactionType.CANCEL_REFUND)) {
            return "POS_SCHEMA_VIVA_CANCEL_REFUND_V1";
        } else {
            return "POS_SCHEMA_VIVA_SALE_V1";
        }
    }

    public static String getTransactionFailureMessage(Context ctx, VivaTransactionResponse response) {

        // A non-null response returns its own message even when that message is null or empty. The
        // generic text is used only for a null response.
        if (response != null) {
            return response.getMessage();
        }

        return ctx.getString(R.string.msg_card_integration_payment_error_generic);
    }

    public static boolean transactionFinishedSuccessfully(VivaTransactionResponse response) {
        // Uses case-sensitive equals against the lowercase "success", so a status of "SUCCESS" or
        // null counts as a failure.
        return (response != null && response.getStatus() != null && response.getStatus().equals(VivaResponseStatus.SUCCESS.toString()));
    }

    /**
     * When both arguments are given, the request wins. An action matching neither type, or two
     * null arguments, yields an empty key.
     */
    private static String resolveLogKey(VivaTransactionRequest request,
                                        VivaTransactionResponse response) {
        String key = "";
        if (request != null) {
            if (VivaTransactionType.SALE.toString().equals(request.getAction())) {
                key = "KEY_VIVA_TRANSACTION_SALE_REQUEST";
            } else if (VivaTransactionType.CANCEL_REFUND.toString().equals(request.getAction())) {
                key = "KEY_VIVA_TRANSACTION_CANCEL_REFUND_REQUEST";
            }
        } else {
            if (response != null) {
                if (response != null) {
                    if (VivaTransactionType.SALE.toString().equals(response.getAction())) {
                        key = "KEY_VIVA_TRANSACTION_SALE_RESPONSE";
                    } else if (VivaTransactionType.CANCEL_REFUND.toString().equals(response.getAction())) {
                        key = "KEY_VIVA_TRANSACTION_CANCEL_REFUND_RESPONSE";
                    }
                }
            }
        }
        return key;
    }
}
