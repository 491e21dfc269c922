package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * Supported features list.
 *
 */
enum class Feature : Parcelable {

    /**
     * SmartPos Information feature.
     */
    SMART_POS_INFO,

    /**
     * The feature printer
     */
    PRINTER,

    /**
     * The feature security
     */
    SECURITY,

    /**
     * Unsupported features
     */
    UNSUPPORTED,

    /**
     * NFC UID Features
     */
    NFC_UID,

    /**
     * Chip card UID Features
     */
    CHIP_CARD_UID,

    /**
     * MIFARE type NFC tag Features
     */
    MIFARE_READ_WRITE,

    /**
     * FELICA type NFC tag Features
     */
    FELICA_READ_WRITE,

    /**
     * Chip card Belgium eID Features
     */
    CHIP_CARD_BELGIUM_EID,

    /**
     * Chip card APDU Features
     */
    CHIP_CARD_APDU,

    /**
     * NFC APDU Features
     */
    NFC_APDU;

    constructor()
    constructor(parcel: Parcel) : this()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (dest != null) {
            // Only the ordinal is written, so reordering or removing constants changes what the
            // receiver decodes; append new constants at the end.
            dest.writeInt(ordinal)
        }
    }

    companion object CREATOR : Parcelable.Creator<Feature> {
        // Unknown ordinals are read as UNSUPPORTED
        override fun createFromParcel(parcel: Parcel): Feature {
            val index = parcel.readInt()
            // A sender with more constants than this build, e.g. ordinal 11 when there are 11
            // values, decodes to UNSUPPORTED.
            return if (index == -1 || index >= values().size) {
                UNSUPPORTED
            } else {
                values()[index]
            }
        }

        override fun newArray(size: Int): Array<Feature?> {
            return arrayOfNulls(size)
        }
    }
}
