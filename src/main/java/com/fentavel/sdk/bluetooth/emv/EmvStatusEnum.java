package com.fentavel.sdk.bluetooth.emv;

/**
 * EMV progress reported to OnBluetoothEmvListener.onEmvStatus. No code of this project reports one yet.
 */
public enum EmvStatusEnum {
}
