/*
 * Lazily created singleton that forwards one-byte flags to two native calls. Each getInstance call
 * replaces the shared jni, so the last native object supplied serves every holder.
 */
package com.fentavel.sdk;

import com.fentavel.base.SmartPosJni;

public class HQrsanner {
    private static SmartPosJni jni;
    private static HQrsanner instance;
    private HQrsanner() {

    }
    protected static HQrsanner getInstance(SmartPosJni jni) {
        HQrsanner.jni = jni;
        if (instance == null){
            synchronized (HQrsanner.class){
                if (instance == null){
                    instance = new HQrsanner();
                }
            }
        }
        return instance;
    }

    public int QRScanerCtrl(byte flag){
        return jni.sdkQRScanerCtrl(flag);
    }
    public int QRScanerPowerCtrl(byte flag){return jni.sdkSysQRScanerPowerCtrl(flag);}
}
