/*
 * Stand-in for the 7Pay SoftPOS app, which can't be had here. The POS launches it by package with the extra
 * softpos_ecr (JSON: partnerID, senderAppID, ecrID, sequenceNumber, transactionType 1 sale, 2 void, 3 refund,
 * transactionAmount in minor units, amountCurrency, timestamp, idToken, additionalData.guid of the payment to void or
 * refund); the app returns to the sender with the extra softpos_ecr (JSON: the request's fields, actionResult 0
 * approved, 1 declined, 2 cancelled, timestamp, additionalData with the guid, response and trace numbers, card and
 * authorization code). It approves only requests carrying the ID token it is given, and voids only its own payments;
 * a run makes the next transaction declined or cancelled by the user, with a response code.
 */
package standin.card;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class SevenPayApp {

    /** Approved sales and refunds by guid: their amounts. */
    private final Map<String, Integer> journal = new LinkedHashMap<>();
    private final String idToken;
    private int trace = 1;
    private int failResult;
    private int failCode;

    /** The app signed in with the account whose ID token this is. */
    public SevenPayApp(String idToken) {
        this.idToken = idToken;
    }

    /** The next transaction ends with this action result (1 declined, 2 cancelled by the user) and response code. */
    public void failNext(int actionResult, int responseCode) {
        failResult = actionResult;
        failCode = responseCode;
    }

    public Intent answer(Intent request) {
        JsonObject req = JsonParser.parseString(request.getStringExtra("softpos_ecr")).getAsJsonObject();
        int type = req.get("transactionType").getAsInt();
        int amount = req.get("transactionAmount").getAsInt();
        String original = req.getAsJsonObject("additionalData").get("guid").getAsString();
        boolean approved = failResult == 0 && idToken.equals(req.get("idToken").getAsString()) && (type != 2 || Integer.valueOf(amount).equals(journal.get(original)));
        JsonObject res = new JsonObject();
        for (String field : new String[]{"version", "partnerID", "senderAppID", "ecrID", "sequenceNumber", "transactionType", "transactionAmount", "amountCurrency"}) {
            res.add(field, req.get(field));
        }
        res.addProperty("actionResult", approved ? 0 : failResult == 0 ? 1 : failResult);
        res.addProperty("timestamp", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()));
        JsonObject data = new JsonObject();
        String guid = type == 2 ? original : UUID.randomUUID().toString();
        data.addProperty("guid", guid);
        data.addProperty("responseCode", approved ? 0 : failResult == 0 ? 5 : failCode);
        failResult = 0;
        data.addProperty("traceNumber", trace++);
        data.addProperty("merchantID", "7PAYMERCHANT1");
        data.addProperty("terminalID", "7PAY0001");
        data.addProperty("cardType", "MASTERCARD");
        // Every transaction here reports the same card. The real app reports the card that was
        // presented.
        data.addProperty("cardNumber", "535522******0019");
        data.addProperty("cardApplicationName", "Mastercard");
        data.addProperty("aid", "A0000000041010");
        data.addProperty("tsi", "E800");
        if (approved) {
            data.addProperty("authorizationCode", String.format(Locale.ROOT, "%06d", Math.abs((guid + amount).hashCode()) % 1000000));
            if (type == 2) {
                journal.remove(original);
            } else {
                journal.put(guid, amount);
            }
        }
        res.add("additionalData", data);
        return new Intent().putExtra("softpos_ecr", res.toString());
    }
}
