package com.talnora.smartposapi.core.constants

/**
 * Permission names a client declares as "uses-permission"; they must match exactly.
 */
internal object Permissions {

    /**
     * The permission string that needs to be added as "uses-permission" in order to use the NFC reader
     */
    const val NFC = "com.talnora.smartposapi.worldline.permission.NFC"

    /**
     * The permission string that needs to be added as "uses-permission" in order to use the chip card reader
     */
    const val CHIP_CARD_READER = "com.talnora.smartposapi.worldline.permission.CHIP_CARD_READER"
}
