/*
 * Loads the native relay_control library once, when the class initializes, and exposes its relay
 * switch call.
 */
package com.common.api.relay;

public class Relay
{
    static {
        System.loadLibrary("relay_control");
    }

    public native int switch_control(int enable);
}
