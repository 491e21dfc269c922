/*
 * Maps each alignment to the printer's text mode byte. CENTER carries the middle mode value.
 */
package com.fentavel.sdk.print;

import com.fentavel.sdk.SdkData;

/**
 * Alignment of the printer's own text mode (SdkData.PRN_MODE_LEFT/MIDDLE/RIGHT).
 */
public enum PrnAlignTypeEnum {
    LEFT(SdkData.PRN_MODE_LEFT),
    CENTER(SdkData.PRN_MODE_MIDDLE),
    RIGHT(SdkData.PRN_MODE_RIGHT);

    private final byte type;

    PrnAlignTypeEnum(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }
}
