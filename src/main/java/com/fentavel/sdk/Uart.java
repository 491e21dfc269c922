/*
 * Deprecated UART facade kept as a singleton. Each of its five channel methods returns
 * SdkResult.SDK_ERROR without calling native code, while Sys.sdkSendAndRecv drives UART channel 3
 * through the native bridge directly.
 */
package com.fentavel.sdk;

import com.fentavel.base.SmartPosJni;

@Deprecated
public class Uart {
    private Uart() {
    }

    private static Uart instance = null;
    private static SmartPosJni jni;

    /**
     * Overwrites the static bridge on every call; only the first call constructs the instance.
     */
    protected static Uart getInstance(SmartPosJni jniInstance) {
        jni = jniInstance;
        if(instance == null) {
            synchronized (Uart.class) {
                if(instance == null) {
                    instance = new Uart();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public int clearUartData(byte channel) {
        return SdkResult.SDK_ERROR;
    }

    @Deprecated
    public int closeUart(byte channel) {
        return SdkResult.SDK_ERROR;
    }

    @Deprecated
    public int openUart(byte channel, int baudrate) {
        return SdkResult.SDK_ERROR;
    }

    @Deprecated
    public int receiveUartData(byte channel, byte[] dataout) {
        return SdkResult.SDK_ERROR;
    }

    @Deprecated
    public int sendUartData(byte channel, byte[] datain) {
        return SdkResult.SDK_ERROR;
    }
}
