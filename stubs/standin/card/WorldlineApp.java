/*
 * Stand-in for the Worldline (Talnora) payment app that takes WPI 2.1 requests: an activity intent
 * com.talnora.payment.action.PROCESS_TRANSACTION with WPI_SERVICE_TYPE, WPI_REQUEST (JSON), WPI_VERSION and
 * WPI_SESSION_ID, answered by an activity result (RESULT_OK) with WPI_RESPONSE (JSON) and WPI_SERVICE_TYPE. The app
 * can't be had here. It works on the request it gets: a payment or refund of requestedAmount (minor units) in
 * currency gets a payment solution reference of its own and the merchant and client slips; a cancel payment voids a
 * payment it approved (by that reference), or fails. A run makes the next transaction fail with an error condition
 * (host refusal, user cancel, timeout, ...).
 */
package standin.card;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class WorldlineApp {

    /** Approved payments and refunds by payment solution reference: their slip line. */
    private final Map<String, String> journal = new LinkedHashMap<>();
    private int next = 1;
    private String failure;

    /** The next transaction fails with this WPI error condition (e.g. WPI_ERR_COND_HOST_REFUSAL). */
    public void failNext(String errorCondition) {
        failure = errorCondition;
    }

    public int resultCode() {
        return Activity.RESULT_OK;
    }

    public Intent answer(Intent request) {
        String service = request.getStringExtra("WPI_SERVICE_TYPE");
        JsonObject req = JsonParser.parseString(request.getStringExtra("WPI_REQUEST")).getAsJsonObject();
        JsonObject res = new JsonObject();
        String reference = req.has("paymentSolutionReference") ? req.get("paymentSolutionReference").getAsString() : null;
        if (failure == null && "WPI_SVC_CANCEL_PAYMENT".equals(service) && !journal.containsKey(reference)) {
            failure = "WPI_ERR_COND_INVALID_TRANSACTION_REQ";
        }
        if (failure != null) {
            res.addProperty("result", "WPI_RESULT_FAILURE");
            res.addProperty("errorCondition", failure);
            failure = null;
        } else {
            String line;
            if ("WPI_SVC_CANCEL_PAYMENT".equals(service)) {
                line = "CANCELLATION " + journal.remove(reference);
            } else {
                reference = String.format(Locale.ROOT, "WL%08d", next++);
                long minor = req.get("requestedAmount").getAsLong();
                line = String.format(Locale.ROOT, "%s %d.%02d %s", "WPI_SVC_REFUND".equals(service) ? "REFUND" : "SALE",
                        minor / 100, minor % 100, req.get("currency").getAsString().toUpperCase(Locale.ROOT));
                journal.put(reference, line);
            }
            res.addProperty("result", "WPI_RESULT_SUCCESS");
            res.addProperty("actionCode", "WPI_ACTION_CODE_NONE");
            res.addProperty("paymentSolutionReference", reference);
            JsonObject slips = new JsonObject();
            // The slips in this stub hold only the amount line and reference. The real app's slips
            // also carry the card and host data.
            slips.addProperty("merchant", "MERCHANT COPY\n" + line + "\nREF " + reference);
            slips.addProperty("client", "CARDHOLDER COPY\n" + line + "\nREF " + reference);
            res.add("formattedReceipt", slips);
        }
        return new Intent()
                .putExtra("WPI_RESPONSE", res.toString())
                .putExtra("WPI_SERVICE_TYPE", service)
                .putExtra("WPI_SESSION_ID", request.getStringExtra("WPI_SESSION_ID"));
    }

    public Map<String, String> getJournal() {
        return journal;
    }
}
