package com.fentavel.sdk;

/**
 * How the app reaches the card-reader/printer module; the type byte is the one sdkSysInitialize expects
 * (SdkData.SDK_CONNECT_*).
 */
public enum ConnectTypeEnum {
    SPI(SdkData.SDK_CONNECT_SPI),
    COM(SdkData.SDK_CONNECT_COM),
    BLUETOOTH(SdkData.SDK_CONNECT_BLUETOOTH),
    USB(SdkData.SDK_CONNECT_USB),
    IIC(SdkData.SDK_CONNECT_IIC);

    private final byte type;

    ConnectTypeEnum(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }
}
