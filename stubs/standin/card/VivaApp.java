/*
 * Stand-in for the Viva Wallet terminal app, which can't be had here. The POS opens its deep link
 * vivapayclient://pay/v1?appId=..&action=sale|cancel&clientTransactionId=..&amount=<cents>&referenceNumber=..
 * &ISV_currencyCode=..&callback=<uri>; the app answers by opening the callback URI with the result in its query
 * (status success|fail, message, action, clientTransactionId, amount, referenceNumber, authorisationCode, rrn, card
 * data, transactionDate), which Android hands to the POS activity's onNewIntent. It numbers its transactions and keeps
 * the approved sales; a cancel names one of those by its reference number, or fails. A run makes the next one fail.
 */
package standin.card;

import android.content.Intent;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class VivaApp {

    /** Approved sales by reference number: their amounts in cents. */
    private final Map<String, String> journal = new LinkedHashMap<>();
    private int next = 1;
    private String failure;

    /** The next transaction fails with this message. */
    public void failNext(String message) {
        failure = message;
    }

    /** The callback intent for the deep link the POS opened. */
    public Intent answer(Intent request) {
        Uri uri = request.getData();
        String action = uri.getQueryParameter("action");
        String reference = uri.getQueryParameter("referenceNumber");
        String amount = uri.getQueryParameter("amount");
        if (failure == null && "cancel".equals(action) && !journal.containsKey(reference)) {
            failure = "Transaction_not_found";
        }
        StringBuilder result = new StringBuilder(uri.getQueryParameter("callback"))
                .append("?action=").append(action)
                .append("&clientTransactionId=").append(uri.getQueryParameter("clientTransactionId"))
                .append("&amount=").append(amount);
        if (failure != null) {
            result.append("&status=fail&message=").append(failure);
            failure = null;
        } else {
            int number = next++;
            String newReference = String.format(Locale.ROOT, "%010d", 4000000000L + number);
            // Card data here is fixed, and the authorisation code comes from the reference and
            // amount. The real app reports the card presented and the host's code.
            result.append("&status=success&message=Transaction_successful")
                    .append("&referenceNumber=").append(newReference)
                    .append("&authorisationCode=").append(String.format(Locale.ROOT, "%06d", Math.abs((newReference + amount).hashCode()) % 1000000))
                    .append("&rrn=").append(String.format(Locale.ROOT, "%012d", number))
                    .append("&transactionId=").append(uri.getQueryParameter("clientTransactionId"))
                    .append("&cardType=VISA&accountNumber=4111XXXXXXXX1111&verificationMethod=CONTACTLESS&tid=16000001")
                    .append("&transactionDate=").append(java.time.OffsetDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx", Locale.ROOT)));
            if ("cancel".equals(action)) {
                journal.remove(reference);
            } else {
                journal.put(newReference, amount);
            }
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(result.toString()));
    }

    public Map<String, String> getJournal() {
        return journal;
    }
}
