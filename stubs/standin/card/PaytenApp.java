/*
 * Stand-in for the Payten APOS payment app (package com.payten.paytenapos), which can't be had here. The POS sends it
 * the broadcast com.payten.ecr.action with ecrJson (header: length and SHA-512 hash of the request; request.financial:
 * transaction sale, refund or void, id.ecr, id.invoice of a transaction to void, amounts.base and currencyCode),
 * senderIntentFilter and senderPackage; the app answers with a broadcast of action senderIntentFilter to senderPackage
 * whose extra ResponseResult is the JSON response (response.financial: transaction, result code Approved or the
 * failure and its message, id: ecr, the app's invoice number and authorization code, dateTime, amounts). It checks the
 * request's hash, numbers its transactions, keeps the approved ones and voids only one of those by invoice number.
 */
package standin.card;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PaytenApp {

    /** Approved sales and refunds by invoice number: their amounts. */
    private final Map<String, String> journal = new LinkedHashMap<>();
    private int next = 1;
    private String[] failure;

    /** The next transaction ends with this result code (Failed, Cancelled, ...) and message. */
    public void failNext(String code, String message) {
        failure = new String[]{code, message};
    }

    /** The reply broadcast to the request broadcast. */
    public Intent answer(Intent request) throws Exception {
        JsonObject ecr = JsonParser.parseString(request.getStringExtra("ecrJson")).getAsJsonObject();
        String content = ecr.get("request").toString();
        String hash = String.format("%0128x", new BigInteger(1, MessageDigest.getInstance("SHA-512").digest(content.getBytes(StandardCharsets.US_ASCII))));
        JsonObject financial = ecr.getAsJsonObject("request").getAsJsonObject("financial");
        String transaction = financial.get("transaction").getAsString();
        JsonObject id = financial.getAsJsonObject("id");
        String voided = id.has("invoice") ? id.get("invoice").getAsString() : null;
        if (failure == null && !hash.equals(ecr.getAsJsonObject("header").get("hash").getAsString())) {
            failNext("FormatError", "Hash mismatch");
        } else if (failure == null && "void".equals(transaction) && !journal.containsKey(voided)) {
            failNext("TransactionNotFound", "Transaction not found");
        }
        JsonObject result = new JsonObject();
        JsonObject resId = new JsonObject();
        resId.addProperty("ecr", id.get("ecr").getAsString());
        String invoice = String.format(Locale.ROOT, "%06d", next++);
        resId.addProperty("invoice", invoice);
        if (failure != null) {
            result.addProperty("code", failure[0]);
            result.addProperty("message", failure[1]);
            failure = null;
        } else {
            result.addProperty("code", "Approved");
            result.addProperty("message", "APPROVED");
            // This stub makes the authorization code from its invoice number and the request and
            // reads no card. The real app reports the code the host authorized.
            resId.addProperty("authorization", String.format(Locale.ROOT, "%06d", Math.abs((invoice + content).hashCode()) % 1000000));
            if ("void".equals(transaction)) {
                journal.remove(voided);
            } else {
                journal.put(invoice, financial.getAsJsonObject("amounts").get("base").getAsString());
            }
        }
        JsonObject resFinancial = new JsonObject();
        resFinancial.addProperty("transaction", transaction);
        resFinancial.add("result", result);
        resFinancial.add("id", resId);
        resFinancial.addProperty("dateTime", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new java.util.Date()));
        resFinancial.add("amounts", financial.getAsJsonObject("amounts"));
        JsonObject status = new JsonObject();
        status.addProperty("code", "Approved");
        JsonObject response = new JsonObject();
        response.add("status", status);
        response.add("financial", resFinancial);
        JsonObject root = new JsonObject();
        root.add("response", response);
        return new Intent(request.getStringExtra("senderIntentFilter"))
                .setPackage(request.getStringExtra("senderPackage"))
                .putExtra("ResponseResult", root.toString());
    }

    public Map<String, String> getJournal() {
        return journal;
    }
}
