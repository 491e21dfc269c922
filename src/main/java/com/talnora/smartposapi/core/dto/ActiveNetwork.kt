package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * It represents the active connection information.
 * @property ssid the ssid of the related network connection.
 * @property interfaceName the interface name of the related network connection.
 * @property ipv4 the IPv4 of the related network connection.
 * @property subnetMask the subnet mask of the related network connection.
 * @property gateway the gateway of the related network connection.
 * @property macAddress the MAC address of the related network connection.
 */
data class ActiveNetwork(
    val ssid: String?,
    val interfaceName: String?,
    val ipv4: String?,
    val subnetMask: String?,
    val gateway: String?,
    val macAddress: String?
) : Parcelable {
    /**
     * Reads the six strings in the order writeToParcel writes them. Changing the order on one side
     * only swaps fields silently.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ssid)
        parcel.writeString(interfaceName)
        parcel.writeString(ipv4)
        parcel.writeString(subnetMask)
        parcel.writeString(gateway)
        parcel.writeString(macAddress)
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the parcel factory through this object named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<ActiveNetwork> {
        override fun createFromParcel(parcel: Parcel): ActiveNetwork {
            return ActiveNetwork(parcel)
        }

        override fun newArray(size: Int): Array<ActiveNetwork?> {
            return arrayOfNulls(size)
        }
    }
}
