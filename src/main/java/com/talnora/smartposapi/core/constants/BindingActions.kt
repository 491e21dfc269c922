package com.talnora.smartposapi.core.constants

/**
 * Action strings are compared exactly, so casing matters: ON_DEVICE_CONNECTOR is upper case while
 * the rest are camel case.
 */
internal object BindingActions {

    /**
     * The binding action that represents the chip card reader binding
     */
    const val CHIP_CARD_READER = "chipCardReader"

    /**
     * The binding action that represents the NFC binding
     */
    const val NFC = "nfc"

    /**
     * The binding action that represents the security binding
     */
    const val SECURITY = "security"

    /**
     * The binding action that represents the printer binding
     */
    const val PRINTER = "printer"

    /**
     * The binding action that represents the feature check binding
     */
    const val FEATURE_CHECK = "featureCheck"

    /**
     * The binding action that represents the smart POS info binding
     */
    const val SMART_POS_INFO = "smartPosInfo"

    /**
     * The binding action that represents the on device connector binding
     */
    const val ON_DEVICE_CONNECTOR = "ON_DEVICE_CONNECTOR"
}
