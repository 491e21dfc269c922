/*
 * Gates Android logging behind one static flag that is off by default; every method drops its
 * message while the flag is false.
 */
package com.fentavel.sdk.util;

import android.util.Log;

/**
 * SDK logging, switched on and off together with the native log (Sys.showLog).
 */
public final class LogUtils {

    private static final String TAG = "SmartPosSdk";
    private static boolean debug = false;

    private LogUtils() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebugEnable(boolean enable) {
        debug = enable;
    }

    /**
     * Logs at debug level under the fixed SDK tag.
     */
    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (debug) Log.e(tag, msg);
    }
}
