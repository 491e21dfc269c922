/*
 * One-shot receiver for the USB permission reply for the PL1230HXDS cash drawer. The first
 * broadcast it gets unregisters it from the stored application context.
 */
package hr.fenmera.adeopos.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class UsbPermissionPL1230HXDSCashDrawerBroadcastReceiver extends BroadcastReceiver {
    public static final int REQUEST_CODE = 2118098715;

    private static final String TAG = "UsbPermissionPL1230HXDSCashDrawerBroadcastReceiver";

    private Context mApplicationContext;

    /**
     * This must be the context used to register the receiver, because unregisterReceiver on a
     * context where it is not registered throws.
     */
    public UsbPermissionPL1230HXDSCashDrawerBroadcastReceiver(Context applicationContext) {
        super();
        mApplicationContext = applicationContext;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs before the action is checked, so even a broadcast with a different action ends the
        // registration.
        mApplicationContext.unregisterReceiver(this);
        String action = intent.getAction();
        if ("hr.fenmera.adeopos.test.ACTION_USB_PERMISSION_PL1230HXDS_CASH_DRAWER".equals(action)) {
            synchronized (this) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            }
        }
    }
}
