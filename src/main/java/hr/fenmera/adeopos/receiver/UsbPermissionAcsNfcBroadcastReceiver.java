/*
 * Turns the system's USB permission reply for the ACS reader into an app event. A granted reply
 * that names a device fires fireUsbPermissionAcsNfcGrantedEvent. A denial, a missing device or any
 * other action does nothing. The receiver never unregisters itself, so it handles every reply it
 * is sent.
 */
package hr.fenmera.adeopos.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import hr.fenmera.adeopos.eventbus.events.EventFireHelper;

public class UsbPermissionAcsNfcBroadcastReceiver extends BroadcastReceiver {
    public static final int REQUEST_CODE = 2118093711;

    private static final String TAG = "UsbPermissionAcsNfcBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("hr.fenmera.adeopos.USB_PERMISSION_ACS_NFC".equals(action)) {
            synchronized (this) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                // Defaults to false, so a reply without the flag counts as a denial.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (device != null) {
                        EventFireHelper.fireUsbPermissionAcsNfcGrantedEvent();
                    }
                }
            }
        }
    }
}
