/*
 * Reads cards from a USB smart card reader and reports each card's identifier through
 * EventFireHelper. init builds the Reader from the USB manager and device held by the calling
 * activity, registers the state listener, then opens the reader. The listener reads the card
 * whenever the third state argument is 2. close releases the reader only if init got as far as
 * creating it.
 */
package hr.fenmera.adeopos.peripherals.rfid;

import android.app.Activity;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.acs.smartcard.Reader;

import hr.fenmera.adeopos.activity.AuthenticationDataChangeActivity;
import hr.fenmera.adeopos.activity.LoginActivity;
import hr.fenmera.adeopos.eventbus.events.EventFireHelper;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.Arrays;

public class RfidReaderAcsImpl implements IRfidReader {
    private final String TAG = "RfidReaderAcsImpl";
    private Reader mReader;

    @Override
    public void init(Activity activity) {
        try {
            UsbManager mManager;
            UsbDevice mDevice;
            // Only these two activities expose the USB handles. For any other activity both stay
            // null and are passed on unchanged.
            if (activity instanceof LoginActivity) {
                mManager = ((LoginActivity) activity).getUsbManager();
                mDevice = ((LoginActivity) activity).getUsbDevice();
            } else if (activity instanceof AuthenticationDataChangeActivity) {
                mManager = ((AuthenticationDataChangeActivity) activity).getUsbManager();
                mDevice = ((AuthenticationDataChangeActivity) activity).getUsbDevice();
            } else {
                mManager = null;
                mDevice = null;
            }

            mReader = new Reader(mManager);

            mReader.setOnStateChangeListener(listener);
            mReader.open(mDevice);
            // Waits at most two 100 ms steps for the reader to report that it is open. If it still
            // is not open, init returns anyway without an error.
            if (!mReader.isOpened()) {
                sleep(100);
            }
            if (!mReader.isOpened()) {
                sleep(100);
            }
        } catch (RuntimeException e) {
            // Only runtime failures are caught here, so mReader may be left unopened after this
            // log line.
            LoggingUtil.e(TAG, e);
        }
    }

    /**
     * Blocks the caller's thread and prints any interrupt instead of passing it on.
     */
    private void sleep(int milies) {
        try {
            Thread.sleep(milies);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private Reader.OnStateChangeListener listener = new Reader.OnStateChangeListener() {
        @Override
        public void onStateChange(int i, int i1, int i2) {
            // 2: card present
            if (i2 == 2) {
                // The reply lands in this 300-byte buffer. Only its first 4 bytes are taken as the
                // card identifier and turned into a hex string, whatever the real length of the
                // reply.
                byte[] readData = new byte[300];
                byte[] cid = {(byte) 0xFF, (byte) 0xCA, (byte) 0x00, (byte) 0x00, (byte) 0x04};
                try {
                    // Sends the fixed command bytes and blocks this callback until the reply fills
                    // readData. Any exception is logged and no event is fired.
                    mReader.control(0, 3500, cid, cid.length, readData, 300);
                    byte[] returnData = Arrays.copyOfRange(readData, 0, 4);
                    String strData = StringUtils.byteArrayToHexString(returnData);

                    Log.d(TAG, strData);
                    EventFireHelper.fireRfidCardNoDetectedEvent(strData);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    };

    @Override
    public void close(Activity activity) {
        // Null if init never ran or failed before the Reader was built.
        if (mReader != null) {
            mReader.close();
        }
    }
}
