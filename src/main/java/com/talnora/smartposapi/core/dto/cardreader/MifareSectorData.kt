/*
 * Parcels one sector number and then its block strings, and reads them back in that order.
 */
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

/** The blocks of one MIFARE Classic sector, each as a hex string. */
data class MifareSectorData(
    val sector: Int,
    val blocks: List<String> = emptyList()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The sector goes first as an int, matching the first readInt in createFromParcel.
        parcel.writeInt(sector)
        parcel.writeStringList(blocks)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MifareSectorData> {
        override fun createFromParcel(parcel: Parcel): MifareSectorData {
            // A null list read back becomes an empty list, so blocks is never null after
            // unparceling.
            return MifareSectorData(parcel.readInt(), parcel.createStringArrayList() ?: emptyList())
        }

        override fun newArray(size: Int): Array<MifareSectorData?> {
            return arrayOfNulls(size)
        }
    }
}
