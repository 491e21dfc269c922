/*
 * Static helpers around the external card payment app. They write request and response JSON to the
 * event log at critical level under keys chosen by service type, and map service types to the
 * schema strings kept as a payment's object type. They also decide whether a response succeeded
 * and turn a response's error condition into a localized message. CardPaymentClientWorldlineImpl
 * uses logTxRequest and getObjectSchemaType while it builds and checks requests.
 */
package hr.fenmera.adeopos.integration.payment.card.wordline;

import android.content.Context;

import com.google.gson.Gson;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.manager.IPosManager;

public class WorldlineHelper {

    /**
     * Logs Worldline Transaction request
     *
     * @param posManager Pos Manager
     * @param txRequest  Request
     * @param reqJson    Json string of request
     * @param txType     service type
     */
    public static void logTxRequest(IPosManager posManager, WorldlineTransactionRequest txRequest, String reqJson, WorldlineServiceType txType) {
        // The JSON the caller already serialized is logged as it stands. resolveLogKey gets a null
        // response, so one of the request keys is chosen.
        posManager.getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, resolveLogKey(txRequest, null, txType), reqJson);
    }

    /**
     * Logs Worldline Transaction response
     *
     * @param posManager Pos manager
     * @param txResponse response
     * @param txType     service type
     */
    public static void logTxResponse(IPosManager posManager, WorldlineTransactionResponse txResponse, WorldlineServiceType txType) {
        // The response is serialized here with a new Gson instance and logged under one of the
        // response keys.
        posManager.getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, resolveLogKey(null, txResponse, txType), new Gson().toJson(txResponse));
    }

    /**
     * Returns adequate object schema type based on transaction type
     *
     * @param serviceType service type
     * @return object schema
     */
    public static String getObjectSchemaType(WorldlineServiceType serviceType) {
        // Any service type other than REFUND or CANCEL_PAYMENT, which leaves PAYMENT, maps to the
        // sale schema. The void check compares these strings, ignoring case, with
        // Payment.getObjectType. A null argument throws NullPointerException, because equals is
        // called on it.
        return serviceType.equals(WorldlineServiceType.REFUND) ? "POS_SCHEMA_WORLDLINE_REFUND_V1" :
                (serviceType.equals(WorldlineServiceType.CANCEL_PAYMENT) ? "POS_SCHEMA_WORLDLINE_VOID_V1" : "POS_SCHEMA_WORLDLINE_SALE_V1");
    }

    /**
     * Returns Transaction failed error message based on error condition
     *
     * @param context             context used to resolve strings
     * @param transactionResponse transaction response, may be null
     * @return error message
     */
    public static String getTransactionFailureMessage(Context context, WorldlineTransactionResponse transactionResponse) {
        // When there is a response, the message depends only on its error condition. When the
        // response is null, the generic card error text is used.
        if (transactionResponse != null)
            return getErrorMessage(transactionResponse.getErrorCondition(), context);

        return context.getString(R.string.msg_card_integration_payment_error_generic);
    }

    /**
     * @param response transaction response
     * @return result based on response object
     */
    public static boolean transactionFinishedSuccessfully(WorldlineTransactionResponse response) {

        // True only when both the response and its result are non-null and the result equals
        // "WPI_RESULT_SUCCESS" exactly. A FAILURE code or any other string gives false.
        return (response != null && response.getResult() != null && response.getResult().equals(WorldlineTransactionResult.SUCCESS.toString()));

    }

    /**
     * The request takes precedence: when it is non-null, a request key is returned whatever the
     * response is. A null or unknown txType, or both objects null, gives the empty string as the
     * key.
     */
    private static String resolveLogKey(WorldlineTransactionRequest txRequest, WorldlineTransactionResponse worldlineTransactionResponse, WorldlineServiceType txType) {

        if (txRequest != null) {
            if (WorldlineServiceType.PAYMENT.equals(txType)) {
                return "KEY_WORLDLINE_TRANSACTION_SALE_REQUEST";
            } else if (WorldlineServiceType.REFUND.equals(txType)) {
                return "KEY_WORLDLINE_TRANSACTION_REFUND_REQUEST";
            } else if (WorldlineServiceType.CANCEL_PAYMENT.equals(txType)) {
                return "KEY_WORLDLINE_TRANSACTION_VOID_REQUEST";
            }

        } else if (worldlineTransactionResponse != null) {
            if (worldlineTransactionResponse != null) {
                if (WorldlineServiceType.PAYMENT.equals(txType)) {
                    return "KEY_WORLDLINE_TRANSACTION_SALE_RESPONSE";
                } else if (WorldlineServiceType.REFUND.equals(txType)) {
                    return "KEY_WORLDLINE_TRANSACTION_REFUND_RESPONSE";
                } else if (WorldlineServiceType.CANCEL_PAYMENT.equals(txType)) {
                    return "KEY_WORLDLINE_TRANSACTION_VOID_RESPONSE";
                }
            }
        }

        return "";
    }

    /**
     * Each known WPI error condition code maps to its own string resource, and unknown codes fall
     * back to the generic card error. Matching is exact and case-sensitive, unlike the enum
     * lookups. A null errorCondition throws NullPointerException, because switch on a null String
     * does.
     */
    private static String getErrorMessage(String errorCondition, Context context) {
        switch (errorCondition) {
            case "WPI_ERR_COND_APP_NOT_SUPPORTED":
                return context.getString(R.string.wpi_err_cond_app_not_supported);
            case "WPI_ERR_COND_BAD_AMOUNT_VALUE":
                return context.getString(R.string.wpi_err_cond_bad_amount_value);
            case "WPI_ERR_COND_BUSY":
                return context.getString(R.string.wpi_err_cond_busy);
            case "WPI_ERR_COND_CARD_READ_ERR":
                return context.getString(R.string.wpi_err_cond_card_read_err);
            case "WPI_ERR_COND_CASHBACK_NOT_SUPPORTED":
                return context.getString(R.string.wpi_err_cond_cashback_not_supported);
            case "WPI_ERR_COND_ENCRYPTION_ISSUE":
                return context.getString(R.string.wpi_err_cond_encryption_issue);
            case "WPI_ERR_COND_FREE_FOR_USE":
                return context.getString(R.string.wpi_err_cond_free_for_use);
            case "WPI_ERR_COND_GENERIC":
                return context.getString(R.string.wpi_err_cond_generic);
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
            case "WPI_ERR_COND_INVALID_PASSWORD":
                return context.getString(R.string.wpi_err_cond_invalid_password);
            case "WPI_ERR_COND_INVALID_TRANSACTION_REQ":
                return context.getString(R.string.wpi_err_cond_invalid_transaction_req);
            case "WPI_ERR_COND_NETWORK_ISSUE":
                return context.getString(R.string.wpi_err_cond_network_issue);
            case "WPI_ERR_COND_NOT_INITIALIZED":
                return context.getString(R.string.wpi_err_cond_not_initialized);
            case "WPI_ERR_COND_SERVICE_NOT_SUPPORTED":
                return context.getString(R.string.wpi_err_cond_service_not_supported);
            case "WPI_ERR_COND_SESSION_ID_ALREADY_IN_USE":
                return context.getString(R.string.wpi_err_cond_session_id_already_in_use);
            case "WPI_ERR_COND_TIP_AMOUNT_EXCEEDS_MAXIMUM":
                return context.getString(R.string.wpi_err_cond_tip_amount_exceeds_maximum);
            case "WPI_ERR_COND_TIP_NOT_SUPPORTED_BY_BRAND":
                return context.getString(R.string.wpi_err_cond_tip_not_supported_by_brand);
            case "WPI_ERR_COND_TIP_NOT_SUPPORTED_BY_PAYMENT_SOLUTION":
                return context.getString(R.string.wpi_err_cond_tip_not_supported_by_payment_solution);
            case "WPI_ERR_COND_TIP_NOT_SUPPORTED_BY_SERVICE_TYPE":
                return context.getString(R.string.wpi_err_cond_tip_not_supported_by_service_type);
            case "WPI_ERR_COND_TRANSACTION_TIMEOUT":
                return context.getString(R.string.wpi_err_cond_transaction_timeout);
            case "WPI_ERR_COND_USER_CANCEL":
                return context.getString(R.string.wpi_err_cond_user_cancel);
            case "WPI_ERR_COND_USER_TIMEOUT":
                return context.getString(R.string.wpi_err_cond_user_timeout);
            case "WPI_ERR_COND_WPI_VERSION_NOT_SUPPORTED":
                return context.getString(R.string.wpi_err_cond_wpi_version_not_supported);
            case "WPI_ERR_COND_ABORTED":
                return context.getString(R.string.wpi_err_cond_aborted);
            case "WPI_ERR_COND_MANUAL_PAN_KEY_ENTRY_NOT_SUPPORTED":
                return context.getString(R.string.wpi_err_cond_manual_pan_key_entry_not_supported);
            case "WPI_ERR_COND_RECEIPT_DELEGATION_NOT_SUPPORTED":
                return context.getString(R.string.wpi_err_cond_receipt_delegation_not_supported);
            case "WPI_ERR_COND_MISSING_MANDATORY_PARAMETER":
                return context.getString(R.string.wpi_err_cond_missing_mandatory_parameter);
            // This also covers codes added to the protocol later, which then show the generic
            // text.
            default:
                return context.getString(R.string.msg_card_integration_payment_error_generic);
        }
    }
}
