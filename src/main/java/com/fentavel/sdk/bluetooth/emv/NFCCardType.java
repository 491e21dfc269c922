package com.fentavel.sdk.bluetooth.emv;

/**
 * Contactless card kind read from the issuer application data (tag 9F10).
 */
public enum NFCCardType {
    HEC,
    MOBILE_Pay
}
