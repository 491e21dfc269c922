/*
 * Watches Bluetooth link-level connect and disconnect broadcasts and forwards each one, keyed by
 * the remote MAC address, to the base monitor's connect and disconnect handlers. It is a single
 * shared instance: setup binds a connection manager and a context and builds the receiver, and
 * start and stop then register and unregister it. A volatile running flag makes repeated start or
 * stop calls only log.
 */
package com.braberix.api;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class AndroidHardwareMonitor extends HardwareMonitor {

    private static AndroidHardwareMonitor INSTANCE = new AndroidHardwareMonitor();

    private Context context;
    private BroadcastReceiver broadcastReceiver;
    private volatile boolean isRunning;

    public static AndroidHardwareMonitor getInstance() {
        return INSTANCE;
    }

    private AndroidHardwareMonitor() {

    }

    /**
     * Must be called before start, since start registers the receiver built here using the stored
     * context.
     */
    public void setup(ConnectionManager connectionManager, Context context) {
        super.setup(connectionManager);
        this.context = context;

        broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Broadcasts without a device or with a blank address are dropped, so the handlers
                // always get a non-blank MAC.
                if (device == null) {
                    return;
                }

                String mac = device.getAddress();
                if (Util.isBlank(mac)) {
                    return;
                }

                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    Logger.Log(LogLevel.Full, "A bluetooth device has connected.");
                    // The qualified call reaches the monitor's inherited method from inside the
                    // anonymous receiver.
                    AndroidHardwareMonitor.this.connectDetected(ConnectionMethod.BLUETOOTH, mac);
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {

                }
                else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    Logger.Log(LogLevel.Full, "A bluetooth device has disconnected.");
                    AndroidHardwareMonitor.this.disconnectDetected(ConnectionMethod.BLUETOOTH, mac);
                }
            }
        };
    }

    public void start() {
        // A second start only logs, so the receiver is never registered twice.
        if(!isRunning) {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

            context.registerReceiver(broadcastReceiver, filter);
            isRunning = true;
            Logger.Log(LogLevel.Full, "Started monitoring active connections");
        } else {
            Logger.Log(LogLevel.Full, "The connection monitor was already running");
        }
    }

    public void stop() {
        if(isRunning) {
            // Unregistration errors are ignored and the flag is still cleared, so after stop the
            // monitor can be started again.
            try {
                context.unregisterReceiver(broadcastReceiver);
            } catch (IllegalArgumentException iae) {
                // This is fine.
            }
            isRunning = false;

            Logger.Log(LogLevel.Full, "Stopped monitoring active connections");
        } else {
            Logger.Log(LogLevel.Full, "The connection monitor was not running");
        }
    }
}
