/*
 * Carries an advertising status and an optional message across Android process boundaries as a
 * Parcelable. The status is written first and then the message, and the private parcel constructor
 * must read them back in that same order.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class AdvertisingResult(val status: AdvertisingStatus, val message: String? = null) : Parcelable {

    /**
     * The non-null assertion throws if the parcel holds a null status.
     */
    private constructor(parcel: Parcel) : this(parcel.readParcelable(AdvertisingResult::class.java.classLoader)!!, parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(status, flags)
        parcel.writeString(message)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AdvertisingResult> {

        override fun createFromParcel(parcel: Parcel): AdvertisingResult {
            return AdvertisingResult(parcel)
        }

        override fun newArray(size: Int): Array<AdvertisingResult?> {
            return arrayOfNulls(size)
        }
    }
}
