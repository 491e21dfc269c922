package com.fentavel.sdk.bluetooth.emv;

/**
 * Card kind reported to OnBluetoothEmvListener.onCardDetect. No code of this project reports one yet.
 */
public enum CardDetectedEnum {
}
