package com.braberix.api;

/**
 * Told by the HardwareMonitor when the link to its device comes up or goes down.
 */
interface HardwareListener {
    void onConnect();

    void onDisconnect();
}
