/*
 * Outcome enum that travels through a Parcel as its ordinal int, so reordering or inserting
 * constants changes what stored values mean.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

enum class Status: Parcelable {
    SUCCESS,
    FAILURE,
    UNKNOWN;

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.ordinal)
    }
    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<Status> {

        override fun createFromParcel(parcel: Parcel): Status {
            val index = parcel.readInt()
            // Both -1 and any index past the last constant map to UNKNOWN, so 3 reads as UNKNOWN
            // while 1 reads as FAILURE.
            return if(index==-1 || index >= Status.values().size) UNKNOWN else Status.values()[index]
        }

        override fun newArray(size: Int): Array<Status?> {
            return arrayOfNulls<Status>(size)
        }
    }
}
