package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * Represent the possible states of the Advertisement connection between on device apps and external pinpads/terminals.
 */
enum class AdvertisingStatus : Parcelable {

    /**
     * Indicates that the advertisement of an external device has been connected
     * successfully to the on device app.
     */
    CONNECTED,

    /**
     * Indicates that the advertisement of an external device has been disconnected
     * successfully from the on device app.
     */
    DISCONNECTED,

    /**
     * Represents a status that no other state explains, it can also be used to return an error of this states listing.
     */
    UNKNOWN;

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The ordinal is written, so constants must keep their order. New ones go at the end so
        // existing values still read the same.
        dest.writeInt(ordinal)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<AdvertisingStatus> {

        override fun createFromParcel(source: Parcel): AdvertisingStatus {
            // A stored -1 yields UNKNOWN rather than a lookup.
            val readInt = source.readInt()
            return if (readInt != -1 && readInt < Status.values().size) {
                values()[readInt]
            } else UNKNOWN
        }

        override fun newArray(size: Int): Array<AdvertisingStatus?> {
            return arrayOfNulls(size)
        }
    }
}
