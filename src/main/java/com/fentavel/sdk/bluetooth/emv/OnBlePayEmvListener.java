/*
 * Adds BLE pay callbacks for control-command replies and card-info results.
 */
package com.fentavel.sdk.bluetooth.emv;

public interface OnBlePayEmvListener extends OnBluetoothEmvListener {

    void onBleControl(byte[] bytes);

    void onBlePay(int resultCode, byte[] cardInfo, byte[] cardInfoLen);
}
