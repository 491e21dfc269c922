package com.braberix.api;

/**
 * Cardholder verification method (CVM) returned by the card reader.
 */
public enum VerificationMethod {
    UNDEFINED, SIGNATURE, PIN, PIN_SIGNATURE, NOT_REQUIRED
}
