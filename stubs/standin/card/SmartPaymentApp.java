/*
 * Stand-in for the card payment app of a smart terminal that another app starts for a result: the myPOS Smart payment
 * app (com.mypos.transaction.PAYMENT / REFUND / VOID_EX) and the Payone (Unipos) app (pl.payone.transaction.PAYMENT_EX /
 * REFUND_EX / VOID_EX). Neither app can be had here. It reads the request intent the POS started and makes the result
 * intent that app returns: status (0 approved), host response code, the request's amount, currency and foreign
 * transaction id, a STAN and an authorization code of its own. It keeps its journal of approved transactions, so a void
 * (which carries only STAN, authorization code and date time) finds the payment it voids, or is declined.
 */
package standin.card;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

public class SmartPaymentApp {

    /** Approved transactions by STAN: their result intents. */
    private final Map<Integer, Intent> journal = new LinkedHashMap<>();
    private int nextStan = 100;
    private String declineCode;
    private boolean cancel;

    /** The next transaction is declined by the host with this response code (e.g. "05"). */
    public void declineNext(String responseCode) {
        declineCode = responseCode;
    }

    /** The user cancels the next transaction on the app's screen. */
    public void cancelNext() {
        cancel = true;
    }

    /** The result code the app sets for this answer. */
    public static int resultCode(Intent answer) {
        return answer.getIntExtra("status", 3) == 5 ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
    }

    /** The answer to the request intent. */
    public Intent answer(Intent request) {
        boolean isVoid = request.getAction().endsWith("VOID_EX");
        Intent original = isVoid ? journal.get(request.getIntExtra("STAN", -1)) : null;
        Intent answer = new Intent(request.getAction());
        if (cancel) {
            cancel = false;
            return answer.putExtra("status", 5).putExtra("status_text", "Cancelled by user");
        }
        if (isVoid && (original == null || !original.getStringExtra("authorization_code").equals(request.getStringExtra("authorization_code")))) {
            declineCode = "12";
        }
        int stan = nextStan++;
        String id = isVoid ? original == null ? null : original.getStringExtra("foreign_transaction_id")
                : request.getStringExtra("foreign_transaction_id");
        answer.putExtra("status", declineCode == null ? 0 : 3)
                .putExtra("transaction_approved", declineCode == null)
                .putExtra("response_code", declineCode == null ? "00" : declineCode)
                .putExtra("STAN", stan)
                .putExtra("amount", isVoid ? original == null ? 0 : original.getDoubleExtra("amount", 0) : request.getDoubleExtra("amount", 0))
                .putExtra("currency", isVoid ? original == null ? null : original.getStringExtra("currency") : request.getStringExtra("currency"))
                .putExtra("foreign_transaction_id", id)
                .putExtra("date_time", String.format("%012d", stan))
                .putExtra("card_brand", "VISA")
                .putExtra("pan", "XXXX XXXX XXXX 0019");
        if (declineCode == null) {
            // The authorization code is made here from the foreign transaction id and STAN, and no
            // card is read. The real app returns the host's code for the card presented.
            answer.putExtra("authorization_code", String.format("A%05d", Math.abs((id + stan).hashCode()) % 100000));
            if (isVoid) {
                journal.remove(request.getIntExtra("STAN", -1));
            } else {
                journal.put(stan, answer);
            }
        }
        declineCode = null;
        return answer;
    }

    public Map<Integer, Intent> getJournal() {
        return journal;
    }
}
