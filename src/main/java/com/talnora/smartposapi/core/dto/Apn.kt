/*
 * Holds one APN configuration as a Parcelable. The nine strings are written in declaration order,
 * and the parcel constructor reads them back in that order, so adding or reordering a field means
 * changing both lists together. Equality and hashing look only at carrierName, so two Apn values
 * with the same carrier but different settings count as equal, for example in sets or as map keys.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable
import kotlin.text.equals

data class Apn(
    val carrierName: String?,
    val apnName: String?,
    val apnUsername: String? = "",
    val apnPassword: String? = "",
    val serverAddress: String? = "",
    val authenticationType: String? = "",
    val apnType: String? = "",
    val countryCodes: String? = "",
    val mobileNetworkCodes: String? = ""
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(carrierName)
        parcel.writeString(apnName)
        parcel.writeString(apnUsername)
        parcel.writeString(apnPassword)
        parcel.writeString(serverAddress)
        parcel.writeString(authenticationType)
        parcel.writeString(apnType)
        parcel.writeString(countryCodes)
        parcel.writeString(mobileNetworkCodes)
    }

    override fun describeContents(): Int = 0

    /**
     * With ignoreCase set to false the comparison is case-sensitive, and it is also true when both
     * carrier names are null; a non-Apn argument falls back to identity equality.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Apn) other.carrierName.equals(
            carrierName,
            false
        ) else super.equals(other)
    }

    /**
     * Kept consistent with equals by hashing only the carrier name, and a null carrier hashes to
     * 0.
     */
    override fun hashCode(): Int = carrierName?.hashCode() ?: 0

    companion object CREATOR : Parcelable.Creator<Apn> {

        override fun createFromParcel(parcel: Parcel): Apn {
            return Apn(parcel)
        }

        override fun newArray(size: Int): Array<Apn?> {
            return arrayOfNulls(size)
        }
    }
}
