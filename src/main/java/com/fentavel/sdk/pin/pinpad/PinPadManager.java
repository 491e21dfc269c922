/*
 * Hands magnetic track encryption to the native pin pad through one shared instance.
 */
package com.fentavel.sdk.pin.pinpad;

import com.fentavel.base.SmartPosJni;
import com.fentavel.sdk.pin.MagEncryptTypeEnum;

public class PinPadManager {

    private static SmartPosJni jni;
    private static PinPadManager instance;

    private PinPadManager() {
    }

    /**
     * Stores the given bridge on every call, so later calls use the last one passed in.
     */
    public static PinPadManager getInstance(SmartPosJni jni) {
        PinPadManager.jni = jni;
        if (instance == null) {
            synchronized (PinPadManager.class) {
                if (instance == null) {
                    instance = new PinPadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Encrypts track data with the key at keyIndex.
     */
    public int pinPadEncryptTrackData(int keyIndex, MagEncryptTypeEnum type, byte[] data, byte len, byte[] outData) {
        // Passes the mode byte taken from the enum. The encrypted result lands in outData, and the
        // return value is the native result code.
        return jni.sdkPadEncryptTrackData(keyIndex, type.getType(), data, len, outData);
    }
}
