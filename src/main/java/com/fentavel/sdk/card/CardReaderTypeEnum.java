package com.fentavel.sdk.card;

import com.fentavel.sdk.SdkData;

/**
 * Card readers to search; the type byte is the reader mask sdkSearchCard/sdkEmvPro expect (SdkData.SDK_IC/RF/MAG).
 * The PSIM slots are only reported back as the slot a card was found in.
 */
public enum CardReaderTypeEnum {
    IC_CARD(SdkData.SDK_IC),
    RF_CARD(SdkData.SDK_RF),
    MAG_CARD(SdkData.SDK_MAG),
    MAG_IC_CARD(SdkData.SDK_IC_MAG),
    MAG_RF_CARD(SdkData.SDK_RF_MAG),
    MAG_IC_RF_CARD(SdkData.SDK_IC_RF_MAG),
    PSIM1((byte) 0x08),
    PSIM2((byte) 0x10),
    PSIM3((byte) 0x20);

    private final byte type;

    CardReaderTypeEnum(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }
}
