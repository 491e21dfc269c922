/*
 * Fallback display that only logs each call at debug level, so the app runs without display
 * hardware; showMessage also logs the message text.
 */
package hr.fenmera.adeopos.peripherals.lcd;

import android.app.Activity;
import android.util.Log;

public class LcdScreenDummyImpl implements ILcdScreen {
    public static final String TAG = "LcdScreenDummyImpl";

    public void init(Activity activity) {
        Log.d(TAG, "init()");
    }

    public void close() {
        Log.d(TAG, "close()");
    }

    public void showMessage(String message) {
        Log.d(TAG, "showMessage()");
        Log.d(TAG, message);
    }

    public void showTotal(String message, double total, String currency) {
        // The label, total and currency themselves are not logged.
        Log.d(TAG, "showTotal()");
    }

    public void clearTheLcd() {
        Log.d(TAG, "clearTheLcd()");
    }

    public void precleanToWrite() {
        Log.d(TAG, "precleanToWrite()");
    }
}
