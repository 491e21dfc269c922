/*
 * Pairs the bytes returned for an APDU with a CardReadStatus so both can cross a Parcel; the
 * creator reads the fields in the exact order writeToParcel writes them.
 */
package com.talnora.smartposapi.core.dto.cardreader

import android.os.Parcel
import android.os.Parcelable

data class ApduResponse(val responseData: ByteArray?, val status: CardReadStatus?) :
    Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeByteArray(responseData)
        // The status is rebuilt through readParcelable, so a null status written here comes back
        // as null.
        dest.writeParcelable(status, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ApduResponse> {
        override fun createFromParcel(parcel: Parcel): ApduResponse {
            return ApduResponse(
                parcel.createByteArray(),
                parcel.readParcelable(ApduResponse::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<ApduResponse?> {
            return arrayOfNulls(size)
        }
    }


}
