/*
 * Maps each IC slot to the slot byte handed to the native ICC calls, which ICCard reads through
 * getType.
 */
package com.fentavel.sdk.card;

import com.fentavel.sdk.SdkData;

/**
 * IC card slots (SdkData.SDK_IC_USERCARD/SAM*).
 */
public enum CardSlotNoEnum {
    SDK_ICC_USERCARD(SdkData.SDK_IC_USERCARD),
    SDK_ICC_SAM1(SdkData.SDK_IC_SAM1),
    SDK_ICC_SAM2(SdkData.SDK_IC_SAM2),
    SDK_ICC_SAM3(SdkData.SDK_IC_SAM3);

    private final byte type;

    CardSlotNoEnum(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }
}
