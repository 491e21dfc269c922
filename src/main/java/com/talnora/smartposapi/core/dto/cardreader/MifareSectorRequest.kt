/*
 * Parcels the key, the sector numbers and the optional sector data, in that order, and
 * createFromParcel reads them back in the same order.
 */
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

/** A read or write of MIFARE Classic sectors, authenticated with [key] (hex); [data] holds what is written. */
data class MifareSectorRequest(
    val key: String,
    val sectors: List<Int> = emptyList(),
    val data: List<MifareSectorData>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        // Sectors travel as an int array and come back as a List.
        parcel.writeIntArray(sectors.toIntArray())
        parcel.writeTypedList(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MifareSectorRequest> {
        override fun createFromParcel(parcel: Parcel): MifareSectorRequest {
            // The !! assertions make a parcel without a key or sector array throw instead of
            // building a request. Data may stay null.
            return MifareSectorRequest(
                parcel.readString()!!,
                parcel.createIntArray()!!.toList(),
                parcel.createTypedArrayList(MifareSectorData.CREATOR)
            )
        }

        override fun newArray(size: Int): Array<MifareSectorRequest?> {
            return arrayOfNulls(size)
        }
    }
}
