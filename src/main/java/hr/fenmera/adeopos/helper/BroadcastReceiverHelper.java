package hr.fenmera.adeopos.helper;

import android.content.BroadcastReceiver;
import android.content.Context;

public class BroadcastReceiverHelper {

    /**
     * Unregisters a receiver, ignoring the case that it was never registered (or was unregistered already).
     */
    public static void safeUnregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // receiver was not registered
        }
    }
}
