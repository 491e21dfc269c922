/*
 * Static helpers for X-POS transactions. They write requests and responses to the event log at
 * critical level, map an action to a payment schema type, and turn a response into a success flag
 * or an error text. resolveLogKey picks the log key from whichever of request or response is
 * non-null, so each logging method passes only one of them.
 */
package hr.fenmera.adeopos.integration.payment.card.xpos;

import android.content.Context;

import com.google.gson.Gson;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.integration.payment.card.xpos.request.XPosRequest;
import hr.fenmera.adeopos.integration.payment.card.xpos.response.XPosResponse;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.manager.IPosManager;

public class XPosHelper {

    /**
     * The action string becomes the log message; the request itself is only checked for non-null
     * to choose a request-side key.
     */
    public static void logTxRequest(IPosManager posManager, XPosRequest request, String action, XPosAction xPosAction) {
        posManager.getEventLogManager()
                .saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, resolveLogKey(request, null, xPosAction), action);
    }

    /**
     * Logs the whole response as JSON under a key taken from the action text the response reports,
     * so an unrecognised action gives an empty key.
     */
    public static void logTxResponse(IPosManager posManager, XPosResponse response) {
        Gson gson = new Gson();
        posManager.getEventLogManager()
                .saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, resolveLogKey(null, response, XPosAction.fromString(response.getData().getAction())), gson.toJson(response));
    }

    /**
     * Any action other than CANCEL, including PRINTING, maps to the sale schema; a null action
     * throws NullPointerException.
     */
    public static String getObjectSchemaType(XPosAction action) {
        return action.equals(XPosAction.CANCEL) ? "POS_SCHEMA_X_POS_CANCEL_REFUND_V1" : "POS_SCHEMA_X_POS_SALE_V1";
    }

    /**
     * Uses the terminal's own code and message when present, formatted as "Error code: text";
     * otherwise falls back to the generic string resource.
     */
    public static String getTransactionFailureMessage(Context context, XPosResponse response) {
        if (response != null && response.getData() != null) {
            if (response.getData().getMessage() != null) {
                return String.format("Error %s: %s", response.getData().getMessage().getCode(), response.getData().getMessage().getMessage());
            }
        }

        return context.getString(R.string.msg_card_integration_payment_error_generic);
    }

    /**
     * A null status inside non-null data throws rather than returning false.
     */
    public static boolean transactionFinishedSuccessfully(XPosResponse response) {
        return response != null && response.getData() != null && response.getData().getStatus().equals(XPosTransactionStatus.APPROVED.toString());
    }

    /**
     * The request is checked before the response; PRINTING, a null action or two null arguments
     * all leave the key empty.
     */
    private static String resolveLogKey(XPosRequest request, XPosResponse response, XPosAction xPosAction) {
        String key_string = "";
        if (request != null) {
            if (XPosAction.PURCHASE.equals(xPosAction)) {
                key_string = "KEY_X_POS_TRANSACTION_SALE_REQUEST";
            } else if (XPosAction.CANCEL.equals(xPosAction)) {
                key_string = "KEY_X_POS_TRANSACTION_CANCEL_REFUND_REQUEST";
            }
        } else if (response != null) {
            if (XPosAction.PURCHASE.equals(xPosAction)) {
                key_string = "KEY_X_POS_TRANSACTION_SALE_RESPONSE";
            } else if (XPosAction.CANCEL.equals(xPosAction)) {
                key_string = "KEY_X_POS_TRANSACTION_CANCEL_REFUND_RESPONSE";
            }
        }

        return key_string;
    }
}
