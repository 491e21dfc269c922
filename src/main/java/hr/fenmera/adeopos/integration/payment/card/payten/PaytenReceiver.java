/*
 * Receives the terminal app's result broadcast and parses its "ResponseResult" JSON into a
 * PaytenResponse. It posts the response as a sticky finished event, so the activity can read it
 * after it resumes, then starts PosActivity in a new task.
 */
package hr.fenmera.adeopos.integration.payment.card.payten;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import hr.fenmera.adeopos.activity.PosActivity;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.integration.payment.card.payten.response.PaytenResponse;

public class PaytenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String responseResult = intent.getStringExtra("ResponseResult");
        EventFireHelper.postStickyCardTxPaytenFinishedEvent(new Gson().fromJson(responseResult, PaytenResponse.class));

        final Intent startActivityIntent = new Intent(context, PosActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's non-activity
        // context.
        startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startActivityIntent);
    }
}
