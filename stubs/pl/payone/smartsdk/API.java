/*
 * Stand-in for the Payone (Unipos) Smart SDK entry point (pl.payone.smartsdk.API), which no registry serves:
 * starts the Payone payment app's payment or refund screen for a result, with the request in the intent's
 * extras (named as the app's void request and the payment app's answer name them).
 */
package pl.payone.smartsdk;

import android.app.Activity;
import android.content.Intent;

public class API {

    public static final String ACTION_PAYMENT = "pl.payone.transaction.PAYMENT_EX";
    public static final String ACTION_REFUND = "pl.payone.transaction.REFUND_EX";

    public static void openPaymentActivity(Activity activity, Payment payment, int requestCode,
                                           boolean skipConfirmationScreen) {
        Intent intent = new Intent(ACTION_PAYMENT);
        intent.putExtra("skip_confirmation_screen", skipConfirmationScreen);
        intent.putExtra("amount", payment.getProductAmount());
        intent.putExtra("currency", payment.getCurrency().name());
        intent.putExtra("foreign_transaction_id", payment.getForeignTransactionId());
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openRefundActivity(Activity activity, Refund refund, int requestCode,
                                          boolean skipConfirmationScreen) {
        Intent intent = new Intent(ACTION_REFUND);
        intent.putExtra("skip_confirmation_screen", skipConfirmationScreen);
        intent.putExtra("amount", refund.getRefundAmount());
        intent.putExtra("currency", refund.getCurrency().name());
        intent.putExtra("foreign_transaction_id", refund.getForeignTransactionId());
        activity.startActivityForResult(intent, requestCode);
    }
}
