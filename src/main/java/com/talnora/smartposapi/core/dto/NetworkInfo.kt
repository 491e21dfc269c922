/*
 * Moves a snapshot of network state through a Parcel: an optional active network, then the Wi-Fi
 * interfaces, then the Ethernet interfaces, rebuilt in that same order.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class NetworkInfo(
    val activeNetwork: ActiveNetwork? = null,
    val wifi: List<NetworkInterface> = listOf(),
    val ethernet: List<NetworkInterface> = listOf()
): Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading int flag marks whether an active network record follows: 0 means absent, and
        // createFromParcel treats any other value as present.
        if(activeNetwork == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            activeNetwork.writeToParcel(dest, flags)
        }

        // Each list is written as a count followed by its entries; with one Wi-Fi interface and no
        // Ethernet interface, this part holds 1, one interface record, then 0.
        dest.writeInt(wifi.size)
        wifi.forEach {
            it.writeToParcel(dest, flags)
        }

        dest.writeInt(ethernet.size)
        ethernet.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Creator<NetworkInfo> {
        override fun createFromParcel(parcel: Parcel): NetworkInfo {
            // The flag must be read before anything else, because the active network record sits
            // directly after it.
            val activeNetwork =
                if(parcel.readInt() == 0) {
                    null
                } else {
                    ActiveNetwork.createFromParcel(parcel)
                }

            val wifiCount = parcel.readInt()
            val wifi = ArrayList<NetworkInterface>(wifiCount)
            repeat(wifiCount) {
                wifi.add(NetworkInterface.createFromParcel(parcel))
            }

            val ethernetCount = parcel.readInt()
            val ethernet = ArrayList<NetworkInterface>(ethernetCount)
            repeat(ethernetCount) {
                ethernet.add(NetworkInterface.createFromParcel(parcel))
            }

            return NetworkInfo(
                activeNetwork = activeNetwork,
                wifi = wifi,
                ethernet = ethernet
            )
        }

        override fun newArray(size: Int): Array<NetworkInfo?> {
            return arrayOfNulls(size)
        }
    }
}
