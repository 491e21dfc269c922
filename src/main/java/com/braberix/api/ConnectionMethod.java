/*
 * Transports a Device can use; getConnection picks a connection factory for each value.
 */
package com.braberix.api;

public enum ConnectionMethod {
    BLUETOOTH,
    HTTPS,
    SIMULATOR
}
