/*
 * Lazily created singleton that turns an on/off choice for an LED mode into a native call. Each
 * getInstance call overwrites the shared jni, so the last one supplied is used by all holders.
 */
package com.fentavel.sdk;

import com.fentavel.base.SmartPosJni;

public class Led {

    private static SmartPosJni jni;
    private static Led instance;

    private Led() {

    }

    protected static Led getInstance(SmartPosJni jni) {
        Led.jni = jni;
        if (instance == null){
            synchronized (Led.class){
                if (instance == null){
                    instance = new Led();
                }
            }
        }
        return instance;
    }

    public int setLed(LedLightModeEnum ledLightModeEnum, boolean isOn) {
        // The boolean becomes byte 1 for on and 0 for off, and the mode supplies its value through
        // getClor.
        if (isOn) {
            return jni.sdkSysSetLed(ledLightModeEnum.getClor(), (byte) 1);
        } else {
            return jni.sdkSysSetLed(ledLightModeEnum.getClor(), (byte) 0);
        }
    }

}
