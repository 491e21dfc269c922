/*
 * Carries a network interface name and its optional address across a Parcel, writing and reading
 * the two strings in the same fixed order.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

@Deprecated("Replaced by NetworkInterface")
data class WIPAddress(val interfaceName: String, val address: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // interfaceName is read back with a non-null assertion, so it must stay non-null and stay
        // first in the write order.
        dest.writeString(interfaceName)
        dest.writeString(address)
    }

    companion object CREATOR : Parcelable.Creator<WIPAddress> {
        override fun createFromParcel(parcel: Parcel): WIPAddress {
            return WIPAddress(
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<WIPAddress?> {
            return arrayOfNulls(size)
        }
    }

}
