/*
 * No-op reader: both calls do nothing, so an unknown or missing reader type needs no special
 * handling by callers.
 */
package hr.fenmera.adeopos.peripherals.rfid;

import android.app.Activity;

public class RfidReaderDummyImpl implements IRfidReader {

    private final String TAG = "RfidReaderDummyImpl";

    @Override
    public void init(Activity activity) {
    }

    @Override
    public void close(Activity activity) {
    }
}
