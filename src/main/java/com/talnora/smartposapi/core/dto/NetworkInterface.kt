/*
 * Describes one network interface and writes its name, MAC address, connection flag and IPv4
 * string to a Parcel, reading them back in the same order.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class NetworkInterface(
    val name: String?,
    val macAddress: String?,
    val connected: Boolean = false,
    val ipv4: String?
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(macAddress)
        // The Boolean is stored as an int, 1 for true and 0 for false, and reading treats any
        // nonzero value as true.
        parcel.writeInt(if(connected) 1 else 0)
        parcel.writeString(ipv4)
    }

    companion object CREATOR : Creator<NetworkInterface> {
        override fun createFromParcel(parcel: Parcel): NetworkInterface {
            // readString returns null where null was written, which the nullable properties accept
            // without any check.
            val name = parcel.readString()
            val macAddress = parcel.readString()
            val connected = parcel.readInt() != 0
            val ipv4 = parcel.readString()
            return NetworkInterface(name = name, macAddress = macAddress, connected =  connected, ipv4 = ipv4)
        }

        override fun newArray(size: Int): Array<NetworkInterface?> {
            return arrayOfNulls(size)
        }
    }
}
