/*
 * Pairs a Status with an optional message and parcels them in that order, with the status written
 * as a nested Parcelable.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class PrintResult(val status: Status, val message: String? = null) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(this.status, flags)
        out.writeString(this.message)
    }
    companion object CREATOR : Parcelable.Creator<PrintResult> {
        override fun createFromParcel(parcel: Parcel): PrintResult {
            return PrintResult(
                status = parcel.readParcelable(PrintResult::class.java.classLoader)!!,
                message = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PrintResult?> {
            return arrayOfNulls(size)
        }
    }
}
