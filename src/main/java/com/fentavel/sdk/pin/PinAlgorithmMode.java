/*
 * Supplies the PIN block format byte through getModeType; ANSI X9.8 is the only format defined.
 */
package com.fentavel.sdk.pin;

import com.fentavel.sdk.SdkData;

/**
 * PIN block format handed to sdkPedInputPin.
 */
public enum PinAlgorithmMode {
    ANSI_X_9_8(SdkData.SDK_PAD_FORMAT_X98);

    private final byte modeType;

    PinAlgorithmMode(byte modeType) {
        this.modeType = modeType;
    }

    public byte getModeType() {
        return modeType;
    }
}
