/*
 * Stand-in for the Aphrodite card payment app (package cz.galmelia.control.app), which can't be had here. The POS
 * starts it for a result with the intent action galmelia.integration, extras req_type (purchase, refund, void) and
 * request (JSON: currency, totalAmount or amount in minor units, approvalCode and transNum of a payment to void); the
 * app answers with the extra response (JSON: type, result APPROVED or DECLINED, transactionType, approvalCode, transNum,
 * and the merchant and customer receipts as lists of receipt rows). It works on the request: it numbers its
 * transactions, keeps the approved ones and voids only one of those; a run makes the next one declined or cancelled.
 */
package standin.card;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AphroditeApp {

    /** Approved sales and refunds by transaction number: their approval code and amount line. */
    private final Map<String, String[]> journal = new LinkedHashMap<>();
    private int next = 1;
    private String decline;
    private String error;

    /** The host declines the next transaction with this description. */
    public void declineNext(String description) {
        decline = description;
    }

    /** The next transaction ends with an error of the app (e.g. cancelled on its screen). */
    public void errorNext(String description) {
        error = description;
    }

    public Intent answer(Intent request) {
        String reqType = request.getStringExtra("req_type");
        JsonObject req = JsonParser.parseString(request.getStringExtra("request")).getAsJsonObject();
        String type = "void".equals(reqType) ? "VOID" : "refund".equals(reqType) ? "REFUND" : "SALE";
        JsonObject res = new JsonObject();
        res.addProperty("transactionType", type);
        if (error != null) {
            res.addProperty("type", "ERROR");
            res.addProperty("description", error);
            error = null;
            return new Intent().putExtra("response", res.toString());
        }
        res.addProperty("type", "TRANSACTION");
        String[] original = "VOID".equals(type) ? journal.get(req.get("transNum").getAsString()) : null;
        if ("VOID".equals(type) && (original == null || !original[0].equals(req.get("approvalCode").getAsString()))) {
            decline = "Original transaction not found";
        }
        String transNum = String.format(Locale.ROOT, "%06d", next++);
        String line;
        if ("VOID".equals(type)) {
            line = original == null ? "VOID" : "VOID " + original[1];
        } else {
            long minor = Long.parseLong(req.get("SALE".equals(type) ? "totalAmount" : "amount").getAsString());
            line = String.format(Locale.ROOT, "%s %d.%02d %s", type, minor / 100, minor % 100, req.get("currency").getAsString());
        }
        res.addProperty("transNum", transNum);
        if (decline != null) {
            res.addProperty("result", "DECLINED");
            res.addProperty("description", decline);
            decline = null;
        } else {
            // This stub makes the approval code from its transaction number and amount line and
            // reads no card. The real app returns the code the card's host approved.
            String approvalCode = String.format(Locale.ROOT, "%06d", Math.abs((transNum + line).hashCode()) % 1000000);
            res.addProperty("result", "APPROVED");
            res.addProperty("approvalCode", approvalCode);
            if ("VOID".equals(type)) {
                journal.remove(req.get("transNum").getAsString());
            } else {
                journal.put(transNum, new String[]{approvalCode, line});
            }
            res.addProperty("merchantRcpt", receipt("MERCHANT COPY", line, approvalCode));
            res.addProperty("customerRcpt", receipt("CUSTOMER COPY", line, approvalCode));
        }
        return new Intent().putExtra("response", res.toString());
    }

    private static String receipt(String title, String line, String approvalCode) {
        JsonArray rows = new JsonArray();
        for (String text : new String[]{title, line, "APPROVAL " + approvalCode}) {
            JsonObject row = new JsonObject();
            row.addProperty("rowType", "SINGLE_COLUMN_ROW");
            row.addProperty("text", text);
            rows.add(row);
        }
        return rows.toString();
    }

    public Map<String, String[]> getJournal() {
        return journal;
    }
}
