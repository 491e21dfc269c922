/*
 * Finds Bluetooth devices through an Android adapter. One path restarts discovery, which runs
 * asynchronously on the adapter and reports nothing back here. The other turns the adapter's
 * bonded devices into Device objects. Errors on both paths are logged, not thrown.
 */
package com.braberix.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Utility class for finding near devices
 *
 */
final class DeviceSearcher {

    static void listBluetoothDevicesAsync(BluetoothAdapter adapter) {
        searchDevices(adapter);
    }

    private static void searchDevices(BluetoothAdapter adapter) {

        try {
            // A scan already in progress is cancelled first so that a fresh discovery begins.
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }

            Logger.Log("Starting discovery");
            adapter.startDiscovery();
        } catch (Exception e) {
            Logger.Log(LogLevel.Debug, "An error occurred while listing devices: " + e.getMessage());
        }
    }

    /**
     * Returns an empty list when the adapter is null. If an exception occurs partway through the
     * loop, the devices added so far are returned.
     */
    static List<Device> getPairedDevices(BluetoothAdapter adapter) {
        List<Device> ret = new ArrayList<>();
        if (adapter != null) {
            try {
                Set<BluetoothDevice> pairedDevices = adapter
                        .getBondedDevices();
                for (BluetoothDevice d : pairedDevices) {

                    // The port is empty, and each device gets the default timeout and no shared
                    // secret.
                    ret.add(new Device(
                            d.getName(),
                            d.getAddress(),
                            "",
                            ConnectionMethod.BLUETOOTH
                    ));
                }
            } catch (Exception e) {
                Logger.Log(LogLevel.Debug, "An error occurred while listing devices: " + e.getMessage());
            }
        }

        return ret;
    }
}
