package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * The Error Type of a failed print.
 */
enum class PrintErrorType : Parcelable {

    INVALID_INPUT,

    /**
     * The document could not be printed in reasonable time
     *
     */
    TIMEOUT,

    /**
     * The document printing has been cancelled.
     */
    CANCELLED,

    /**
     * An unspecified technical error occurred
     */
    TECHNICAL,

    BAD_RECEIPT_FORMAT,

    /**
     * The paper is jammed.
     */
    PAPER_JAM,

    /**
     * The printer ran out of paper.
     */
    OUT_OF_PAPER;

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PrintErrorType> {
        /**
         * Constants are matched by name, so reordering them is harmless but renaming one breaks
         * parcels already written. An unknown name makes valueOf throw.
         */
        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)
        override fun newArray(size: Int) = arrayOfNulls<PrintErrorType>(size)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }
}
