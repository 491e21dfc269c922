/*
 * Wraps the native buzzer calls in a lazily created singleton. Every getInstance call replaces the
 * shared jni reference, even when the instance already exists, so all holders of the instance use
 * the most recently supplied native object.
 */
package com.fentavel.sdk;

import com.fentavel.base.SmartPosJni;

public class Beeper {
    
    private static SmartPosJni jni;
    private static Beeper instance;

    private Beeper() {
    }


    protected static Beeper getInstance(SmartPosJni jni) {
        Beeper.jni = jni;
        if (instance == null){
           synchronized (Beeper.class){
               if (instance == null){
                   instance = new Beeper();
               }
           }
        }
        return instance;
    }

    public int beep(int count){
        // Uses the fixed default frequency SdkData.BEEP_FREQUENCE; only count comes from the
        // caller.
        return jni.sdkSysBeep(SdkData.BEEP_FREQUENCE, count);
    }
    public int beep(int Frequency,int count){
        return jni.sdkSysBeep(Frequency,count);
    }
    
    public int beepOn(int Frequency){
        return jni.sdkSysBeepOn(Frequency);
    }
    public int BeepFrequence(int count){ return jni.sdkSysBeepFrequence(count); }
}
