package com.fentavel.sdk.bluetooth.emv;

/**
 * Callbacks for a Bluetooth EMV session. They are registered through
 * BluetoothHandler.addEmvListener, which keeps one static listener.
 */
public interface OnBluetoothEmvListener {

    /**
     * dispatch emv event
     * @param status emv-status-enum
     */
    void onEmvStatus(EmvStatusEnum status);

    /**
     * card detected
     * @param cardType card-type-enum
     */
    void onCardDetect(CardDetectedEnum cardType);

    /**
     * call startInputPin() method when the enter-key has been pressed
     */
    void onKeyEnter();

    /**
     * call startInputPin() method when the cancel-key has been pressed
     */
    void onKeyCancel();

    /**
     * call if emv-timeout with pin-input
     */
    void onEnterPasswordTimeout();

    /**
     * call if emv-timeout with card-check
     */
    void onEmvTimeout();
}
