/*
 * Stand-in for the Printec X-POS financial app (package com.galmelia.financial.app), which can't be had here. The POS
 * sends it an ACTION_SEND intent of type integration/data whose text is the JSON request (terminal, configuration with
 * the currency, data: id, action purchase or cancel, info: amount and, for the void of a payment, its receipt number);
 * the app answers with an activity result whose EXTRA_TEXT is the JSON response (data: the request's id and action,
 * status approved, failed or canceled, info: amount and its own receipt number, card; message on failure). It keeps
 * the payments it approved; a cancel naming a receipt number voids one of those, a cancel without one is a refund.
 */
package standin.card;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class XPosApp {

    /** Approved purchases by receipt number: their amounts. */
    private final Map<String, Double> journal = new LinkedHashMap<>();
    private int next = 1;
    private String status;
    private String[] message;

    /** The next transaction ends with this status (failed, canceled) and message code and text. */
    public void failNext(String status, String code, String text) {
        this.status = status;
        this.message = new String[]{code, text};
    }

    public Intent answer(Intent request) {
        JsonObject data = JsonParser.parseString(request.getStringExtra(Intent.EXTRA_TEXT)).getAsJsonObject().getAsJsonObject("data");
        JsonObject info = data.getAsJsonObject("info");
        double amount = info.get("amount").getAsDouble();
        String voided = info.has("receipt_number") ? info.get("receipt_number").getAsString() : null;
        if (status == null && voided != null && !journal.containsKey(voided)) {
            failNext("failed", "404", "Transaction not found");
        }
        JsonObject resInfo = new JsonObject();
        resInfo.addProperty("amount", voided != null && status == null ? journal.get(voided) : amount);
        JsonObject res = new JsonObject();
        res.addProperty("id", data.get("id").getAsString());
        res.addProperty("action", data.get("action").getAsString());
        if (status != null) {
            res.addProperty("status", status);
            JsonObject msg = new JsonObject();
            msg.addProperty("code", message[0]);
            msg.addProperty("message", message[1]);
            res.add("message", msg);
            status = null;
        } else {
            String receiptNumber = String.format(Locale.ROOT, "%08d", next++);
            resInfo.addProperty("receipt_number", receiptNumber);
            res.addProperty("status", "approved");
            JsonObject card = new JsonObject();
            // Every approval in this stub reports the same issuer and entry mode. The real app
            // reports those of the card presented.
            card.addProperty("issuer", "VISA");
            card.addProperty("entry_mode", "contactless");
            res.add("card", card);
            if (voided != null) {
                journal.remove(voided);
            } else if ("purchase".equals(data.get("action").getAsString())) {
                journal.put(receiptNumber, amount);
            }
        }
        res.add("info", resInfo);
        JsonObject response = new JsonObject();
        response.add("data", res);
        return new Intent().putExtra(Intent.EXTRA_TEXT, response.toString());
    }

    public Map<String, Double> getJournal() {
        return journal;
    }
}
