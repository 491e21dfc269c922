/*
 * Provides the Android side of the connection manager as a single shared instance that must be set
 * up with an application context before use. Setup stores the context and the default Bluetooth
 * adapter, registers a bond-state receiver at once, and builds a second receiver that is
 * registered only while an asynchronous scan runs. During a scan, newly found unbonded devices
 * collect in a list. When discovery finishes, paired devices are appended, the whole list goes to
 * the event handler, and the receiver unregisters itself. A hardware check gates each listing call
 * and may prompt the user to enable Bluetooth, at most once every five seconds.
 */
package com.braberix.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

final class AndroidConnectionManager extends ConnectionManager {

    /**
     * Created eagerly, so getInstance never returns null, but its fields stay null until
     * setupConnectionManager runs.
     */
    private static AndroidConnectionManager INSTANCE = new AndroidConnectionManager();

    public static AndroidConnectionManager getInstance() {
        return INSTANCE;
    }

    private List<Device> foundDevices;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Wall-clock time of the last enable-Bluetooth prompt; it starts at 0, so the first check
     * while Bluetooth is off always prompts.
     */
    private long lastEnableBluetooth;
    private BroadcastReceiver broadcastReceiver;
    private BroadcastReceiver pairingReceiver;

    /**
     * Minimum gap in milliseconds between two enable prompts.
     */
    private final long timeBetweenAttempts = 5000;

    private Context context;

    private AndroidConnectionManager() {

    }

    /**
     * Must run before listing, connecting or checking hardware, since it sets the context and
     * adapter those calls read; calling it again registers another bond receiver and replaces the
     * found-device list.
     */
    public void setupConnectionManager(Context applicationContext) {
        context = applicationContext;

        foundDevices = new ArrayList<>();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Only logs here, though isHardwareReady may also launch the enable prompt as a side
        // effect.
        if (!isHardwareReady(ConnectionMethod.BLUETOOTH)) {
            Logger.Log(LogLevel.Info, "Please turn on bluetooth");
        }

        pairingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                    int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);

                    // A move from bonding back to none means pairing did not complete, so the
                    // active connection is stopped, closed and dropped rather than left retrying.
                    if (prevState == BluetoothDevice.BOND_BONDING && state == BluetoothDevice.BOND_NONE) {
                        if (activeConnection != null) {
                            Logger.Log("Pairing cancelled");
                            activeConnection.stopReconnectionThread();
                            activeConnection.close();

                            activeConnection = null;
                        }
                    }
                }
            }
        };

        IntentFilter bondFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        this.context.registerReceiver(pairingReceiver, bondFilter);

        // Built here but registered only in listDevicesAsync; it unregisters itself when discovery
        // ends or the adapter turns off, so each scan registers it afresh.
        broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                switch (action) {
                    case BluetoothDevice.ACTION_FOUND:
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device == null) {
                            break;
                        }

                        Logger.Log("Found device: " + device.getName() + ", Address: " + device.getAddress());

                        // Bonded devices are skipped here because the finish step adds all paired
                        // devices, which keeps them from appearing twice.
                        if(device.getBondState() != BluetoothDevice.BOND_BONDED) {
                            foundDevices.add(new Device(device.getName(), device.getAddress(), "", ConnectionMethod.BLUETOOTH));
                        }

                        break;
                    case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                        Logger.Log("Discovery finished");
                        // Example: two unbonded devices found plus three paired ones gives a list
                        // of five handed to the event handler.
                        foundDevices.addAll(AndroidConnectionManager.this.listDevices(ConnectionMethod.BLUETOOTH));

                        EventHandler.getInstance().deviceDiscoveryFinished(foundDevices);

                        // A new list is made rather than clearing the old one, so the list just
                        // passed to the event handler is not changed by the next scan.
                        foundDevices = new ArrayList<>();

                        // Unregistering a receiver that is not registered throws
                        // IllegalArgumentException, which is ignored so a repeated event does no
                        // harm.
                        try {
                            context.unregisterReceiver(broadcastReceiver);
                        } catch (IllegalArgumentException e) {
                            //This is ok
                        }

                        break;
                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // Reads the adapter's current state rather than the intent extra; turning
                        // off or off ends the scan, and this branch delivers no device list.
                        if (BluetoothAdapter.STATE_TURNING_OFF == bluetoothAdapter.getState() || BluetoothAdapter.STATE_OFF == bluetoothAdapter.getState()) {
                            Logger.Log("Discovery failed");
                            try {
                                context.unregisterReceiver(broadcastReceiver);
                            } catch (IllegalArgumentException e) {
                                //This is ok
                            }
                        }
                        break;
                }
            }
        };
    }


    protected BluetoothConnection getBluetoothConnection(final Device device, final Connection.Mode mode){
        return new BluetoothConnection(device, mode, bluetoothAdapter);
    }

    protected Connection getHTTPSConnection(final Device device, final Connection.Mode mode){
        return null;
    }

    public List<Device> listDevices(ConnectionMethod method) {

        // The hardware check runs first for every method; SIMULATOR passes it but still gets an
        // empty list here.
        if (isHardwareReady(method) && method == ConnectionMethod.BLUETOOTH) {
            return DeviceSearcher.getPairedDevices(bluetoothAdapter);
        }

        return new ArrayList<>();
    }

    @Override
    public void listDevicesAsync(ConnectionMethod method) {

        // Registration comes before discovery starts, so no found or finished broadcast is missed.
        if (isHardwareReady(method) && method == ConnectionMethod.BLUETOOTH) {

            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.registerReceiver(broadcastReceiver, filter);

            DeviceSearcher.listBluetoothDevicesAsync(bluetoothAdapter);
        }
    }

    /**
     * Each call runs setup on the shared monitor again, which rebuilds its receiver.
     */
    protected HardwareMonitor getHardwareMonitor() {
        AndroidHardwareMonitor monitor = AndroidHardwareMonitor.getInstance();
        monitor.setup(this, context);
        return monitor;
    }

    /**
     * Returns true for SIMULATOR, true for Bluetooth only when the adapter is enabled, and false
     * for any other method; it throws if the device has no Bluetooth adapter.
     */
    protected boolean isHardwareReady(ConnectionMethod method) {

        if (method == ConnectionMethod.SIMULATOR) {
            return true;
        }

        if (method == ConnectionMethod.BLUETOOTH) {

            if (bluetoothAdapter == null) {
                throw new UnsupportedOperationException("Device does not support bluetooth");
            }

            if (bluetoothAdapter.isEnabled()) {
                return true;
            } else {

                // Example: a prompt at t = 10000 sets the stamp; a check at 14000 returns false
                // without prompting, and one at 15001 prompts again.
                if (lastEnableBluetooth + timeBetweenAttempts < System.currentTimeMillis()) {
                    Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // NEW_TASK is required to start an activity from a non-activity context such
                    // as the application context.
                    enableBT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(enableBT);

                    lastEnableBluetooth = System.currentTimeMillis();
                }

                return false;
            }

        }

        return false;
    }
}
