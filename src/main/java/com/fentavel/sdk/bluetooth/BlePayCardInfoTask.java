/*
 * Reads BLE pay card info through the driver's Bluetooth handler, then posts the result code and
 * both buffers as a BlePayCallbackTask to BluetoothManager.handler.
 */
package com.fentavel.sdk.bluetooth;

import com.fentavel.sdk.DriverManager;

final class BlePayCardInfoTask implements Runnable {

    @Override
    public void run() {
        byte[] resultLength = new byte[1];
        // Allows up to 500 data bytes.
        byte[] resultData = new byte[500];
        int result = DriverManager.getInstance().getBluetoothHandler().blePayGetCardInfo(resultData, resultLength);
        BluetoothManager.handler.post(new BlePayCallbackTask(this, result, resultData, resultLength));
    }
}
