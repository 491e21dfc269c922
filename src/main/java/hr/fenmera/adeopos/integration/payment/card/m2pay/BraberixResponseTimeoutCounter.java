/*
 * Extends Android's CountDownTimer with empty onTick and onFinish callbacks, so a started instance
 * runs for its duration without triggering any action of its own.
 */
package hr.fenmera.adeopos.integration.payment.card.m2pay;

import android.os.CountDownTimer;

public class BraberixResponseTimeoutCounter extends CountDownTimer {

    public BraberixResponseTimeoutCounter(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        return;
    }

    @Override
    public void onFinish() {
        return;
    }

}
