/*
 * Carries identity card fields across Android process boundaries as a Parcelable. All four fields
 * are nullable and default to null.
 */
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

/** Identity data read from an electronic identity card (Belgian eID). */
data class EidData(
    val nationalNumber: String? = null,
    val lastName: String? = null,
    val firstNames: String? = null,
    val address: EidAddress? = null
) : Parcelable {

    /**
     * The write order here must match the read order in createFromParcel. Swapping two writes
     * would silently move values between fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nationalNumber)
        parcel.writeString(lastName)
        parcel.writeString(firstNames)
        parcel.writeParcelable(address, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EidData> {
        /**
         * Reads address with EidAddress's class loader so the nested Parcelable can be rebuilt.
         */
        override fun createFromParcel(parcel: Parcel): EidData {
            return EidData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(EidAddress::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<EidData?> {
            return arrayOfNulls(size)
        }
    }
}
