/*
 * Holds the atr bytes from opening a card together with the open status, parcelled in a fixed
 * order that the creator mirrors field by field.
 */
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

data class CardOpenResult(val atr: ByteArray?, val status: CardReadStatus) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByteArray(atr)
        dest.writeParcelable(status, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardOpenResult> {
        override fun createFromParcel(parcel: Parcel): CardOpenResult {
            // The atr may be null, but the status is read with a non-null assertion, so a parcel
            // without a status makes this throw.
            return CardOpenResult(
                parcel.createByteArray(),
                parcel.readParcelable(CardOpenResult::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<CardOpenResult?> {
            return arrayOfNulls(size)
        }
    }


}
