/*
 * Lists the outcomes of card operations and parcels each one as its ordinal alone. Reading maps
 * the ordinal back through values(), so reordering or inserting constants changes what existing
 * ordinals decode to.
 */
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

enum class CardReadStatus() : Parcelable {
    ERROR_READING,
    ERROR_WRITING,
    AUTH_ERROR,
    SUCCESS,
    UNKNOWN_ERROR,
    DEVICE_ACCESS_ERROR,
    CARD_NOT_PRESENTED_OR_NOT_SUPPORTED,
    CARD_READ_TIMEOUT,
    DEVICE_ALREADY_IN_USE,
    OPERATION_NOT_ALLOWED,
    BUFFER_SIZE_TOO_SMALL;

    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel?.writeInt(ordinal)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardReadStatus> {
        override fun createFromParcel(parcel: Parcel): CardReadStatus {
            val readInt = parcel.readInt()
            // Unknown ordinals fall back to UNKNOWN_ERROR
            return if ((readInt == -1) || readInt >= CardReadStatus.values().size) {
                UNKNOWN_ERROR
            } else {
                CardReadStatus.values()[readInt]
            }
        }

        override fun newArray(size: Int): Array<CardReadStatus?> {
            return arrayOfNulls(size)
        }
    }
}
