/*
 * Describes a SIM slot with an optional IMEI and its APN list. It is parcelled as slot id, IMEI, a
 * count, and then each Apn written inline.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class Sim(val slotId : String,
               val imei : String? =null,
               val apns : List<Apn> = ArrayList()) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.slotId)
        out.writeString(this.imei)
        out.writeInt(this.apns.size)
        // Each Apn is written directly, with no tag or null marker, so the reader depends on the
        // preceding count to know how many Apn records follow.
        for (apn in apns) apn.writeToParcel(out,flags)
    }

    companion object CREATOR : Parcelable.Creator<Sim> {
        override fun createFromParcel(parcel: Parcel): Sim {
            return Sim(
                slotId =  parcel.readString()!!,
                imei =  parcel.readString(),
                apns = ArrayList<Apn>().apply {
                    val size = parcel.readInt()
                    for(i in 0 until size)  add(Apn.CREATOR.createFromParcel(parcel))
                })
        }

        override fun newArray(size: Int): Array<Sim?> {
            return arrayOfNulls(size)
        }
    }
}
