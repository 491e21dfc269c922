/*
 * Maps each font size to its printer text mode value. It is stored as an int, where the alignment
 * and speed enums store a byte.
 */
package com.fentavel.sdk.print;

import com.fentavel.sdk.SdkData;

/**
 * Font size of the printer's own text mode (SdkData.PRN_MODE_NORMAL/DBWIDTH/DBHEIGHT/DBBOTH).
 */
public enum PrnFontSizeTypeEnum {
    NORMAL(SdkData.PRN_MODE_NORMAL),
    DOUBLE_WIDTH(SdkData.PRN_MODE_DBWIDTH),
    DOUBLE_HEIGHT(SdkData.PRN_MODE_DBHEIGHT),
    DOUBLE_BOTH(SdkData.PRN_MODE_DBBOTH);

    private final int type;

    PrnFontSizeTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
