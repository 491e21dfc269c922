package com.fentavel.sdk;

/**
 * Indicator lights; the colour byte is the one sdkSysSetLed expects (SdkData.SDK_LED_*).
 */
public enum LedLightModeEnum {
    ALL(SdkData.SDK_LED_ALL),
    BLUE(SdkData.SDK_LED_BLUE),
    YELLOW(SdkData.SDK_LED_YELLOW),
    GREEN(SdkData.SDK_LED_GREEN),
    RED(SdkData.SDK_LED_RED);

    private final byte clor;

    LedLightModeEnum(byte clor) {
        this.clor = clor;
    }

    public byte getClor() {
        return clor;
    }
}
