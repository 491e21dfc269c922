/*
 * Carries the outcome of a card-info read to the registered BLE pay listener; BlePayCardInfoTask
 * posts it to BluetoothManager.handler, so run executes on that handler's thread.
 */
package com.fentavel.sdk.bluetooth;

import com.fentavel.sdk.bluetooth.emv.OnBlePayEmvListener;

class BlePayCallbackTask implements Runnable {
    final int resultCode;
    final byte[] lengthBuf;
    final byte[] cardInfoBuf;
    final BlePayCardInfoTask owner;

    BlePayCallbackTask(BlePayCardInfoTask owner, int resultCode,
                              byte[] cardInfoBuf, byte[] lengthBuf) {
        this.owner = owner;
        this.resultCode = resultCode;
        this.lengthBuf = lengthBuf;
        this.cardInfoBuf = cardInfoBuf;
    }

    @Override
    public void run() {
        // The cast requires the registered listener to implement OnBlePayEmvListener.
        OnBlePayEmvListener emv = (OnBlePayEmvListener) BluetoothManager.emvListener;
        // Card bytes and length reach the listener only on result code 0; any other code passes
        // null for both.
        emv.onBlePay(resultCode, this.resultCode == 0 ? this.cardInfoBuf : null, this.resultCode == 0 ? this.lengthBuf : null);
    }
}
