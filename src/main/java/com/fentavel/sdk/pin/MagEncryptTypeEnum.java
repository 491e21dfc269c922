package com.fentavel.sdk.pin;

/**
 * Algorithm the pin pad uses to encrypt magnetic track data (mode byte of sdkPadEncryptTrackData).
 */
public enum MagEncryptTypeEnum {
    UNION_ENCRYPT((byte) 0);

    private final byte type;

    MagEncryptTypeEnum(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }
}
