/*
 * Static helpers shared by the Braberix card integration. They map request and response types to
 * event-log keys and stored schema names, and judge whether a finished response was authorised.
 * They also choose a failure message, start connect or disconnect work for the application's card
 * payment client, and pull fields out of receipt text with regular expressions. No state is kept;
 * each method reads what it needs from its arguments or from the AdeoPOSApplication passed in.
 */
package hr.fenmera.adeopos.integration.payment.card.m2pay;

import android.content.Context;
import android.os.Handler;

import com.braberix.api.FinancialStatus;
import com.braberix.api.TransactionType;

import hr.fenmera.adeopos.AdeoPOSApplication;
import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.activity.PosInterface;
import hr.fenmera.adeopos.integration.payment.card.ConnectionStatus;
import hr.fenmera.adeopos.util.IntegrationUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.EventLog;
import hr.fenmera.adeoposlib.manager.IPosManager;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BraberixHelper {

    private static final String TAG = "BraberixHelper";

    /**
     * Picks the log key from the app's own request type; a request whose type is null or unmatched
     * is still logged, under an empty key.
     */
    public static void logTxRequest(IPosManager posmgr, BraberixTransactionRequest request, String txRequest) {

        String eventKey = "";

        if (BraberixCardTransactionType.PAYMENT.equals(request.getTransactionType())) {
            eventKey = "KEY_BRABERIX_TRANSACTION_PAYMENT_REQUEST";
        }
        else if (BraberixCardTransactionType.REFUND.equals(request.getTransactionType())) {
            eventKey = "KEY_BRABERIX_TRANSACTION_REFUND_REQUEST";
        }
        else if (BraberixCardTransactionType.VOID_PAYMENT.equals(request.getTransactionType())) {
            eventKey = "KEY_BRABERIX_TRANSACTION_VOID_PAYMENT_REQUEST";
        }
        else if (BraberixCardTransactionType.VOID_REFUND.equals(request.getTransactionType())) {
            eventKey = "KEY_BRABERIX_TRANSACTION_VOID_REFUND_REQUEST";
        }

        posmgr.getEventLogManager()
                .saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, eventKey, txRequest);
    }

    /**
     * Works like logTxRequest but is keyed on the library's TransactionType from the response,
     * where SALE maps to the payment key.
     */
    public static void logTxResponse(PosInterface posInterface, BraberixTransactionResponse response, String responseJson) {

        String eventKey = "";

        if (TransactionType.SALE.equals(response.getType())) {
            eventKey = "KEY_BRABERIX_TRANSACTION_PAYMENT_RESPONSE";
        }
        else if (TransactionType.REFUND.equals(response.getType())) {
            eventKey = "KEY_BRABERIX_TRANSACTION_REFUND_RESPONSE";
        }
        else if (TransactionType.VOID_SALE.equals(response.getType())) {
            eventKey = "KEY_BRABERIX_TRANSACTION_VOID_PAYMENT_RESPONSE";
        }
        else if (TransactionType.VOID_REFUND.equals(response.getType())) {
            eventKey = "KEY_BRABERIX_TRANSACTION_VOID_REFUND_RESPONSE";
        }

        posInterface.getEventLogManager()
                .saveEventLogMessage(EventLog.LOG_LEVEL_CRITICAL, eventKey, responseJson);
    }

    /**
     * Only AUTHORISED counts as success; a null response or a null financial status yields false.
     */
    public static boolean transactionFinishedSuccessfully(BraberixTransactionResponse response) {
        return (response != null && response.getFinStatus() != null && response.getFinStatus() == FinancialStatus.AUTHORISED);
    }

    /**
     * Message precedence is the response's error message, then its status message, then the
     * generic string resource; a null response gets the generic text.
     */
    public static String getTransactionFailureMessage(Context context, BraberixTransactionResponse response) {
        String message = context.getString(R.string.msg_card_integration_payment_error_generic);

        if (response != null) {
            if (StringUtils.isNotEmpty(response.getErrorMessage())) {
                message = response.getErrorMessage();
            }
            else if (StringUtils.isNotEmpty(response.getStatusMessage())) {
                message = response.getStatusMessage();
            }
        }

        return message;
    }

    public static boolean isConnected(AdeoPOSApplication objectToHoldContext) {

        ConnectionStatus connectionStatus = objectToHoldContext.getCardPaymentClient().getConnectionStatus(objectToHoldContext, objectToHoldContext.getBasicData());

        // Only CONNECTED counts; CONNECTING and every other state return false.
        return (connectionStatus == ConnectionStatus.CONNECTED);
    }

    public static void startConnectTask(AdeoPOSApplication objectToHoldContext) {
        // The status check and the connect run on the application's executor, off the calling
        // thread. A connect is skipped while the client is already connected or connecting, so
        // repeated calls do not start a second one. The timeout resource is in seconds.
        objectToHoldContext.getExecutorService().execute(() -> {
            ConnectionStatus connectionStatus = objectToHoldContext.getCardPaymentClient().getConnectionStatus(objectToHoldContext, objectToHoldContext.getBasicData());

            if (ConnectionStatus.CONNECTED != connectionStatus && ConnectionStatus.CONNECTING != connectionStatus) {

                objectToHoldContext.getCardPaymentClient()
                        .connect(
                                objectToHoldContext.getBasicData(),
                                objectToHoldContext.getResources().getInteger(R.integer.braberix_connect_timeout_in_seconds)
                        );
            }
        });
    }

    /**
     * Pokušava raskiniti postojeću vezu s uređajem (disconnect se objavljuje preko Handlera).
     */
    public static void startDisconnectTask(AdeoPOSApplication objectToHoldContext) {

        // Returns quietly when there is no application or no card payment client yet.
        if (objectToHoldContext == null || objectToHoldContext.getCardPaymentClient() == null) {
            return;
        }

        if (IntegrationUtil.isBraberixIntegrationOn(objectToHoldContext)) {

            // new Handler() binds to the calling thread's Looper, so this needs a thread that has
            // one; disconnect then runs later on that thread rather than immediately.
            Handler mainLooper = new Handler();

            mainLooper.post(objectToHoldContext.getCardPaymentClient()::disconnect);
        }
    }

    /**
     * Chooses the schema name stored with a payment; every type other than REFUND, VOID_SALE and
     * VOID_REFUND, including SALE, falls to the payment schema.
     */
    public static String getObjectSchemaType(BraberixTransactionResponse response) {
        if (response.getType() == TransactionType.REFUND) {
            return "POS_SCHEMA_BRABERIX_REFUND_V1";
        }
        else if (response.getType() == TransactionType.VOID_SALE) {
            return "POS_SCHEMA_BRABERIX_VOID_PAYMENT_V1";
        }
        else if (response.getType() == TransactionType.VOID_REFUND) {
            return "POS_SCHEMA_BRABERIX_VOID_REFUND_V1";
        }
        else {
            return "POS_SCHEMA_BRABERIX_PAYMENT_V1";
        }
    }

    /**
     * Each parse method returns the text between its label (including the trailing space) and the
     * next "<br", or an empty string when the label is absent.
     */
    public static String parseMaskedCardNumber(String text) {
        return parse(text, "(?<=Broj kartice: ).*?(?=<br)");
    }

    public static String parseAid(String text) {
        return parse(text, "(?<=AID: ).*?(?=<br)");
    }

    public static String parseTid(String text) {
        return parse(text, "(?<=TID: ).*?(?=<br)");
    }

    public static String parseMid(String text) {
        return parse(text, "(?<=MID: ).*?(?=<br)");
    }

    public static String parseEntryMode(String text) {
        return parse(text, "(?<=Na\u010din unosa: ).*?(?=<br)");
    }

    /**
     * Compiles the pattern on every call, and the lazy .*? stops at the first following "<br" so
     * only one field is taken. Backslashes in the match are stripped. Any exception, such as one
     * from a null text, is logged and yields an empty result.
     */
    private static String parse(String text, String regex) {
        String result = "";

        try {
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(text);

            if (matcher.find()) {
                result = matcher.group();
                result = result.replace("\\", ""); // cleanup for noise
            }
        }
        catch (Exception e) {
            LoggingUtil.e(TAG, String.format("Error parsing regex '%s' data from '%s' input", regex, text), e);
        }

        return result;
    }
}
