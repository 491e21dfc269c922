/*
 * Device settings, each paired with a tag string; all three timeouts share the tag "value".
 */
package com.braberix.api;

public enum DeviceParameter {
    BluetoothName ("name"),
    BluetoothPass ("pass"),
    SystemTimeout ("value"),
    ScreenTimeout ("value"),
    SignatureTimeout ("value");

    private final String tag;

    DeviceParameter(String tag) {
        this.tag = tag;
    }
    public String tag() { return tag; }
}
