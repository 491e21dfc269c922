/*
 * Keeps a single instance bound to the native bridge. It exposes no fingerprint operations of its
 * own.
 */
package com.fentavel.sdk.fingerprint;

import com.fentavel.base.SmartPosJni;

public class FingerprintManager {

    private static SmartPosJni jni;
    private static FingerprintManager instance;

    private FingerprintManager() {
    }

    /**
     * Every call replaces the static bridge, whether or not the instance already exists.
     */
    public static FingerprintManager getInstance(SmartPosJni jni) {
        FingerprintManager.jni = jni;
        if (instance == null) {
            synchronized (FingerprintManager.class) {
                if (instance == null) {
                    instance = new FingerprintManager();
                }
            }
        }
        return instance;
    }
}
