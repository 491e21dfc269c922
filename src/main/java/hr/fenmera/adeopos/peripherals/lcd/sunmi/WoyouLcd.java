/*
 * Keeps one process-wide instance that starts and binds an Android service and holds the remote
 * IWoyouService proxy it receives. initLcd must be called with a Context first. The proxy field
 * stays null until the system later calls onServiceConnected, and goes back to null on disconnect.
 */
package hr.fenmera.adeopos.peripherals.lcd.sunmi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import woyou.aidlservice.jiuiv5.IWoyouService;

public class WoyouLcd {

    public static final String TAG = "";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final WoyouLcd lcd = new WoyouLcd();

    private IWoyouService woyouService;

    private WoyouLcd() {
    }

    public static WoyouLcd getInstance() {
        return lcd;
    }

    public void initLcd(Context context) {
        Intent intent = new Intent();
        intent.setPackage("");
        intent.setAction("");
        context.startService(intent);
        // Starting the service before binding keeps it running independently of this binding;
        // BIND_AUTO_CREATE creates it if it is not yet running.
        context.bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection connService = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface turns the raw binder into a typed proxy for later calls.
            woyouService = IWoyouService.Stub.asInterface(service);
        }
    };

}
