/*
 * Connection states; sendToDevice sends only from Connected, Disconnected or NotConfigured.
 */
package com.braberix.api;

public enum  ConnectionStatus {
    Connected,
    Connecting,
    Disconnected,
    Disconnecting,
    NotConfigured,
    Initializing
}
