/*
 * Card reader contract: init starts reading for an activity; close stops it.
 */
package hr.fenmera.adeopos.peripherals.rfid;

import android.app.Activity;

public interface IRfidReader {
    void init(Activity activity);

    void close(Activity activity);
}
