/*
 * Carries sector data read from a Mifare card, plus uid, status and message. The list is encoded
 * as a presence flag, then a count, then each MifareSectorData written inline. The creator
 * rebuilds the list with that layout before it reads the remaining fields in order.
 */
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

data class CardReadResultMifareSector(
    val data: List<MifareSectorData>? = null,
    val uid: String? = null,
    val status: CardReadStatus,
    val message: String? = null
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list writes only 0, while an empty list writes 1 and then a count of 0, so the
        // two stay distinct after a round trip.
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(data.size)
            for (datum in data) {
                datum.writeToParcel(dest, flags)
            }
        }
        dest.writeString(uid)
        dest.writeParcelable(status, flags)
        dest.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CardReadResultMifareSector> {
        override fun createFromParcel(parcel: Parcel): CardReadResultMifareSector {
            val data: List<MifareSectorData>?
            if (parcel.readInt() == 0) {
                data = null
            } else {
                data = mutableListOf()
                val dataSize = parcel.readInt()
                // A count of 0 gives an empty range and an empty list; a count of 3 reads indices
                // 0..2, which is three entries.
                for (i in 0..dataSize - 1) {
                    val datum = MifareSectorData.CREATOR.createFromParcel(parcel)
                    data.add(datum)
                }
            }
            return CardReadResultMifareSector(
                data,
                parcel.readString(),
                parcel.readParcelable(CardReadResultMifareSector::class.java.classLoader)!!,
                parcel.readString()
            )

        }

        override fun newArray(size: Int): Array<CardReadResultMifareSector?> {
            return arrayOfNulls(size)
        }
    }


}
