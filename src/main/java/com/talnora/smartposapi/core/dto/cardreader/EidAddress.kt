/*
 * Holds an optional street with number, postal code and city, parcelled as three strings and read
 * back in the same order by the creator.
 */
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

data class EidAddress(
    val streetAndNumber: String? = null,
    val postalCode: String? = null,
    val city: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Any of the three may be null, and a null is read back as null, because writeString and
        // readString both carry nulls.
        parcel.writeString(streetAndNumber)
        parcel.writeString(postalCode)
        parcel.writeString(city)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EidAddress> {
        override fun createFromParcel(parcel: Parcel): EidAddress {
            return EidAddress(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<EidAddress?> {
            return arrayOfNulls(size)
        }
    }
}
