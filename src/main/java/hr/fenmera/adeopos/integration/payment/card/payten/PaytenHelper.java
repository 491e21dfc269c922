/*
 * Static helpers for the Payten flow. They write request and response JSON to the event log under
 * a key derived from the transaction type, and map a response's transaction to the stored schema
 * name. They also decide whether a response counts as approved and pick a failure message. Every
 * method tolerates missing response parts except getObjectSchemaType, which reads the transaction
 * directly.
 */
package hr.fenmera.adeopos.integration.payment.card.payten;

import android.content.Context;

import com.google.gson.Gson;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.integration.payment.card.payten.request.PaytenRequest;
import hr.fenmera.adeopos.integration.payment.card.payten.response.PaytenResponse;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.manager.IPosManager;
import hr.fenmera.adeoposlib.util.StringUtils;

public class PaytenHelper {

    /**
     * The caller passes the already serialized JSON, so the logged text matches what was
     * broadcast.
     */
    public static void logTxRequest(IPosManager posManager, PaytenRequest request, String json) {
        posManager.getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, resolveLogKey(request, null), json);
    }

    public static void logTxResponse(IPosManager posManager, PaytenResponse response) {
        posManager.getEventLogManager().saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, resolveLogKey(null, response), new Gson().toJson(response));
    }

    /**
     * Matching ignores case. Any transaction other than refund or void, including an unknown
     * value, maps to the SALE schema name. The SALE and REFUND names are the ones
     * CardPaymentClientPaytenImpl accepts as voidable.
     */
    public static String getObjectSchemaType(PaytenResponse response) {
        return response.getResponse().getFinancial().getTransaction().equalsIgnoreCase(PaytenTransactionType.REFUND.toString())
                ? "POS_SCHEMA_PAYTEN_REFUND_V1"
                : response.getResponse().getFinancial().getTransaction().equalsIgnoreCase(PaytenTransactionType.VOID.toString())
                  ? "POS_SCHEMA_PAYTEN_VOID_V1"
                  : "POS_SCHEMA_PAYTEN_SALE_V1";
    }

    /**
     * Prefers the financial result message, then the status message, then the generic string
     * resource. Empty messages are skipped the same way as missing ones.
     */
    public static String getTransactionFailureMessage(Context context, PaytenResponse paytenResponse) {
        if (paytenResponse != null && paytenResponse.getResponse() != null) {
            if (paytenResponse.getResponse().getFinancial() != null
                    && paytenResponse.getResponse().getFinancial().getResult() != null
                    && StringUtils.isNotEmpty(paytenResponse.getResponse().getFinancial().getResult().getMessage())) {
                return paytenResponse.getResponse().getFinancial().getResult().getMessage();
            }

            if (paytenResponse.getResponse().getStatus() != null
                    && StringUtils.isNotEmpty(paytenResponse.getResponse().getStatus().getMessage())) {
                return paytenResponse.getResponse().getStatus().getMessage();
            }
        }

        return context.getString(R.string.msg_card_integration_payment_error_generic);
    }

    /**
     * Only an exact, case-sensitive "Approved" result code counts as success. A null response, a
     * missing part or an empty code is a failure.
     */
    public static boolean transactionFinishedSuccessfully(PaytenResponse paytenResponse) {
        return paytenResponse != null && paytenResponse.getResponse() != null
                && paytenResponse.getResponse().getFinancial() != null
                && paytenResponse.getResponse().getFinancial().getResult() != null
                && StringUtils.isNotEmpty(paytenResponse.getResponse().getFinancial().getResult().getCode())
                && paytenResponse.getResponse().getFinancial().getResult().getCode().equals(PaytenResponseStatusCode.APPROVED.toString());
    }

    /**
     * Enum name() gives "SALE" while the wire value is "sale"; equalsIgnoreCase makes them match.
     * A request with a transaction decides the key, and the response is consulted only otherwise.
     * An unrecognised transaction leaves the key as an empty string.
     */
    private static String resolveLogKey(PaytenRequest request, PaytenResponse response) {
        String logKey = "";
        if (request != null && request.getRequest() != null && request.getRequest().getFinancial() != null && StringUtils.isNotEmpty(request.getRequest().getFinancial().getTransaction())) {
            String transaction = request.getRequest().getFinancial().getTransaction();
            if (PaytenTransactionType.SALE.name().equalsIgnoreCase(transaction)) {
                logKey = "KEY_PAYTEN_TRANSACTION_SALE_REQUEST";
            } else if (PaytenTransactionType.REFUND.name().equalsIgnoreCase(transaction)) {
                logKey = "KEY_PAYTEN_TRANSACTION_REFUND_REQUEST";
            } else if (PaytenTransactionType.VOID.name().equalsIgnoreCase(transaction)) {
                logKey = "KEY_PAYTEN_TRANSACTION_VOID_REQUEST";
            }
        } else if (StringUtils.isNullOrEmpty(logKey) && response != null && response.getResponse() != null && response.getResponse().getFinancial() != null && StringUtils.isNotEmpty(response.getResponse().getFinancial().getTransaction())) {
            String transaction = response.getResponse().getFinancial().getTransaction();
            if (PaytenTransactionType.SALE.name().equalsIgnoreCase(transaction)) {
                logKey = "KEY_PAYTEN_TRANSACTION_SALE_RESPONSE";
            } else if (PaytenTransactionType.REFUND.name().equalsIgnoreCase(transaction)) {
                logKey = "KEY_PAYTEN_TRANSACTION_REFUND_RESPONSE";
            } else if (PaytenTransactionType.VOID.name().equalsIgnoreCase(transaction)) {
                logKey = "KEY_PAYTEN_TRANSACTION_VOID_RESPONSE";
            }
        }

        return logKey;
    }
}
