/*
 * Logs the outcome of the USB permission request that UsbHandler.checkPermission starts, and
 * changes no handler state, so the app still has to call connect after access is granted. Grant is
 * logged only when the broadcast carries a device.
 */
package com.fentavel.sdk.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

class UsbPermissionReceiver extends BroadcastReceiver {
    final UsbHandler handler;

    UsbPermissionReceiver(UsbHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.imagpay.usb.USB_PERMISSION".equals(action)) {
            synchronized (this) {
                UsbDevice usbDevice =
                        (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (usbDevice != null) {
                        Log.d(UsbHandler.TAG, "usb permission granted.");
                    }
                } else {
                    Log.d(UsbHandler.TAG, "usb permission denied.");
                }
            }
        }
    }
}
