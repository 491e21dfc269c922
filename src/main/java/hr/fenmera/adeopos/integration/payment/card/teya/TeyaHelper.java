/*
 * Shared helpers for the Teya integration: writing requests and responses to the event log,
 * mapping a transaction type string to a schema name, and reading responses for success or a
 * failure message. Log entries are saved at critical level under a key chosen from the concrete
 * request or response class.
 */
package hr.fenmera.adeopos.integration.payment.card.teya;

import android.content.Context;

import co.braveno.epos.models.request.RefundPayment;
import co.braveno.epos.models.request.RequestModel;
import co.braveno.epos.models.request.SalePayment;
import co.braveno.epos.models.response.RefundPaymentResponse;
import co.braveno.epos.models.response.ResponseModel;
import co.braveno.epos.models.response.SalePaymentResponse;

import com.google.gson.Gson;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.manager.IPosManager;

public class TeyaHelper {
    public static void logTxRequest(IPosManager posManager, RequestModel request, String transactionRequestData) {
        // A null response makes resolveLogKey pick the key from the request class.
        posManager.getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, resolveLogKey(request, null), transactionRequestData);
    }

    public static void logTxResponse(IPosManager posManager, ResponseModel response) {
        // The whole response object is serialized as the log message.
        posManager.getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, resolveLogKey(null, response), new Gson().toJson(response));
    }

    /**
     * A type string equal to "refund" in any case maps to the cancel-refund schema, and "sale"
     * maps to the sale schema.
     */
    public static String getObjectSchemaType(String transactionType) {
        if (TeyaTransactionType.fromString(transactionType).equals(TeyaTransactionType.REFUND)) {
            return "POS_SCHEMA_TEYA_CANCEL_REFUND_V1";
        }

        return "POS_SCHEMA_TEYA_SALE_V1";
    }

    /**
     * Only failed sale or refund responses yield their reason's text; null, approved or other
     * responses fall back to the generic localized error.
     */
    public static String getTransactionFailureMessage(Context context, ResponseModel resp) {
        if (resp != null) {
            if (resp instanceof SalePaymentResponse.Failed) {
                SalePaymentResponse.Failed failed = (SalePaymentResponse.Failed) resp;

                return failed.getReason().toString();
            } else if (resp instanceof RefundPaymentResponse.Failed) {
                RefundPaymentResponse.Failed failed = (RefundPaymentResponse.Failed) resp;

                return failed.getReason().toString();
            }
        }

        return context.getString(R.string.msg_card_integration_payment_error_generic);
    }

    public static boolean transactionFinishedSuccessfully(ResponseModel resp) {
        return resp != null
                && (resp instanceof SalePaymentResponse.Approved
                || resp instanceof RefundPaymentResponse.Approved);
    }

    /**
     * When both arguments are given, the request wins. An unlisted class leaves the key as an
     * empty string. Refunds, which also carry voids, use the cancel-refund keys.
     */
    private static String resolveLogKey(RequestModel request, ResponseModel resp) {
        String logKey = "";

        if (request != null) {
            if (request instanceof SalePayment) {
                logKey = "KEY_TEYA_TRANSACTION_SALE_REQUEST";
            } else if (request instanceof RefundPayment) {
                logKey = "KEY_TEYA_TRANSACTION_CANCEL_REFUND_REQUEST";
            }
        } else if (resp != null) {
            if (resp instanceof SalePaymentResponse) {
                logKey = "KEY_TEYA_TRANSACTION_SALE_RESPONSE";
            } else if (resp instanceof RefundPaymentResponse) {
                logKey = "KEY_TEYA_TRANSACTION_CANCEL_REFUND_RESPONSE";
            }
        }

        return logKey;
    }
}
