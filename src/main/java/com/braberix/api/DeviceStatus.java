/*
 * Holds four text fields of the card reader's state, copied once from a tag-to-value map at
 * construction and then read through getters and toString.
 */
package com.braberix.api;

import java.util.Map;

/**
 * State of the card reader, as it reports it with its results and in answer to status commands.
 */
public class DeviceStatus {
    private final String serialNumber;
    private final String applicationVersion;
    private final String batteryLevel;
    private final String bluetoothName;

    DeviceStatus(Map<String, String> fields) {
        serialNumber = value(fields, "SerialNumber");
        applicationVersion = value(fields, "ApplicationVersion");
        batteryLevel = value(fields, "BatteryLevel");
        bluetoothName = value(fields, "BluetoothName");
    }

    /**
     * A missing tag yields an empty string, so absent tags never come back as null. A tag that is
     * present with a null value still yields null.
     */
    private static String value(Map<String, String> fields, String tag) {
        return fields.containsKey(tag) ? fields.get(tag) : "";
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    @Override
    public String toString() {
        return "DeviceStatus{SerialNumber='" + serialNumber + "', ApplicationVersion='" + applicationVersion
                + "', BatteryLevel='" + batteryLevel + "', BluetoothName='" + bluetoothName + "'}";
    }
}
