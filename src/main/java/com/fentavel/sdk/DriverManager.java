package com.fentavel.sdk;

import com.fentavel.base.SmartPosJni;
import com.fentavel.sdk.bluetooth.emv.BluetoothHandler;
import com.fentavel.sdk.card.CardReaderManager;
import com.fentavel.sdk.exteranl.ExternalCardManager;
import com.fentavel.sdk.fingerprint.FingerprintManager;
import com.fentavel.sdk.pin.pinpad.PinPadManager;
import com.fentavel.sdk.usb.UsbHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point for the device drivers. Each getter passes the current jni handle, and the driver
 * stores it in its own static field.
 */
public class DriverManager {

    private static SmartPosJni jni;
    private static DriverManager instance;
    /**
     * Created when the class loads. getSingleThreadExecutor only replaces it when the field is
     * null.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static DriverManager getInstance() {
        if (instance == null) {
            synchronized (DriverManager.class) {
                if (instance == null){
                    instance = new DriverManager();
                    // The handle is created only together with the first instance. Later
                    // getInstance calls keep it.
                    jni = SmartPosJni.createClass();
                }
            }
        }
        return instance;
    }

    /**
     * Get Beeper driver
     * Buzzer equipment
     */
    public Beeper getBeeper() {
        return Beeper.getInstance(jni);
    }

    /**
     * Get card reader manager
     */
    public CardReaderManager getCardReadManager() {
        return CardReaderManager.getInstance(jni);
    }

    /**
     * Get external card manager
     */
    public ExternalCardManager getExternalCardManager() {
        return ExternalCardManager.getInstance(jni);
    }

    /**
     * Get fingerprint driver
     */
    public FingerprintManager getFingerprintManager() { return FingerprintManager.getInstance(jni); }

    /**
     * Get the system basic device driver
     */
    public Sys getBaseSysDevice() {
        return Sys.getInstance(jni);
    }

    /**
     * Get led driver
     * Control LED status
     */
    public Led getLedDriver() {
        return Led.getInstance(jni);
    }

    /**
     * Get pin pad driver
     */
    public PinPadManager getPadManager() {
        return PinPadManager.getInstance(jni);
    }

    /**
     * Get printing driver
     */
    public Printer getPrinter() {
        return Printer.getInstance(jni);
    }

    /**
     * Get the shared single-thread executor, creating a new one if it is missing.
     */
    public ExecutorService getSingleThreadExecutor() {
        // Only null triggers a new executor. One that has been shut down is returned as it is.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    /**
     * used to communicate with usb
     */
    public UsbHandler getUsbHandler() {
        return UsbHandler.getInstance(jni);
    }

    /**
     * used to communicate with bluetooth
     */
    public BluetoothHandler getBluetoothHandler() {
        return BluetoothHandler.getInstance(jni);
    }

    /**
     * Get uart driver
     */
    public Uart getUart() {
        return Uart.getInstance(jni);
    }

    /**
     * Get QR scanner driver
     */
    public HQrsanner getHQrsannerDriver(){return HQrsanner.getInstance(jni);}

    /**
     * A driver picks up the new handle only when its getter here is next called, because each
     * driver copies the handle at that point.
     */
    public void setJni(SmartPosJni jni) {
        DriverManager.jni = jni;
    }
}
