/*
 * Singleton bridge to a printer service reached through the IWoyouService AIDL interface.
 * initPrinter must be called first: it starts and binds the service, and the connection callback
 * stores the binder proxy in woyouService, clearing it again on disconnect. Until that callback
 * has run, and after a disconnect, each print, raw data, image, alignment and font call does
 * nothing. RemoteExceptions from the service are logged and swallowed, so callers get no failure
 * signal.
 */
package hr.fenmera.adeopos.peripherals.printer.sunmi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;

import hr.fenmera.adeopos.peripherals.printer.Alignment;
import hr.fenmera.adeopos.util.LoggingUtil;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class WoyouPrinter {

    public static final String TAG = "";

    private static final WoyouPrinter printer = new WoyouPrinter();

    private IWoyouService woyouService = null;

    /**
     * Binding is asynchronous: onServiceConnected runs later on the main thread, so calls made
     * straight after initPrinter may still find woyouService null.
     */
    private ServiceConnection connService = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
        }
    };

    private WoyouPrinter() {
    }

    public static WoyouPrinter getInstance() {
        return printer;
    }

    public void initPrinter(Context context) {
        Intent intent = new Intent();
        intent.setPackage("");
        intent.setAction("");
        context.startService(intent);
        // BIND_AUTO_CREATE creates the service if it is not running; the startService call before
        // it keeps the service started apart from this binding.
        context.bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    public void print(final String msg, final ICallback callback) {
        if (null != woyouService) {
            try {
                woyouService.printText(msg, callback);
            } catch (RemoteException e) {
                LoggingUtil.e(TAG, e);
            }
        }
    }

    /**
     * Prints with the given size and no callback, so completion is not reported to the caller.
     */
    public void print(final String msg, final float typeface) {
        if (null != woyouService) {
            try {
                woyouService.printTextWithFont(msg, "", typeface,
                        null);
            } catch (RemoteException e) {
                LoggingUtil.e(TAG, e);
            }
        }
    }

    public void sendRAWData(final byte[] data) {
        if (null != woyouService) {
            try {
                woyouService.sendRAWData(data, null);
            } catch (RemoteException e) {
                LoggingUtil.e(TAG, e);
            }
        }
    }

    public void printImage(final Bitmap bitmap) {
        if (null != woyouService) {
            try {
                woyouService.printBitmap(bitmap, null);
            } catch (RemoteException e) {
                LoggingUtil.e(TAG, e);
            }
        }
    }

    public void align(final Alignment alignment) {
        if (null != woyouService) {
            try {
                // The service receives the enum's ordinal, so reordering the Alignment constants
                // changes which alignment is printed.
                woyouService.setAlignment(alignment.ordinal(), null);
            } catch (RemoteException e) {
                LoggingUtil.e(TAG, e);
            }
        }
    }

    public void setFontSize(final float fontSize) {
        if (null != woyouService) {
            try {
                woyouService.setFontSize(fontSize, null);
            } catch (RemoteException e) {
                LoggingUtil.e(TAG, e);
            }
        }
    }
}
