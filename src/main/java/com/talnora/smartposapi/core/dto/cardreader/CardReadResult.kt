/*
 * Result of a card read: uid, NFC data, optional identity data, status and error message. The
 * fields are parcelled in a fixed order, and identityData is preceded by a 0/1 presence flag; the
 * creator reads the same sequence back.
 */
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

data class CardReadResult(
    val uid: String? = null,
    val nfcData: String? = null,
    val identityData: EidData? = null,
    val status: CardReadStatus,
    val errorMessage: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(nfcData)
        // 0 means absent. 1 is followed by EidData's own fields, written inline without a class
        // name, so the reader must call EidData.CREATOR directly.
        if (identityData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            identityData.writeToParcel(parcel, flags)
        }
        parcel.writeParcelable(status, flags)
        parcel.writeString(errorMessage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardReadResult> {
        override fun createFromParcel(parcel: Parcel): CardReadResult {
            // The arguments are evaluated in order, so their order must match the write order
            // exactly.
            return CardReadResult(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else EidData.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(CardReadResult::class.java.classLoader)!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CardReadResult?> {
            return arrayOfNulls(size)
        }
    }
}
