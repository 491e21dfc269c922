/*
 * Speed bytes run 0, 1 and 2 from low to high, so each byte equals the constant's ordinal.
 */
package com.fentavel.sdk.print;

/**
 * Print head speed handed to sdkPrnSetSpeed.
 */
public enum PrnSpeedTypeEnum {
    LOW_SPEED((byte) 0),
    MIDDLE_SPEED((byte) 1),
    HIGH_SPEED((byte) 2);

    private final byte type;

    PrnSpeedTypeEnum(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }
}
