/*
 * Lists printer availability states and parcels each one by its constant name rather than its
 * ordinal, so reordering the constants leaves the format unchanged.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

@Deprecated(level = DeprecationLevel.WARNING,message = "Will be removed in the future, use ExtendedStatus or ExtendedPrinterStatus instead.")
enum class PrinterStatus: Parcelable {
    AVAILABLE,
    ROLL_EMPTY,
    TEMPORARY_UNAVAILABLE,
    UNAVAILABLE,
    UNKNOWN;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.name)
    }

    companion object CREATOR : Parcelable.Creator<PrinterStatus> {

        override fun createFromParcel(parcel: Parcel): PrinterStatus {
            // valueOf needs an exact constant name, so an unrecognized name throws
            // IllegalArgumentException and a null string fails at !!.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PrinterStatus?> {
            return arrayOfNulls<PrinterStatus>(size)
        }
    }
}
