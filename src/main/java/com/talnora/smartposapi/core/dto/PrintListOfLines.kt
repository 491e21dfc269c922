/*
 * Wraps an ordered list of line objects as one printable unit. It writes a type tag before the
 * list so that PrintObject's creator can choose this class when reading.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * A [PrintListOfLines] contains a List of [PrintLineObject]s.
 */
data class PrintListOfLines(val listOfLines: List<PrintLineObject>) : PrintObject() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString("PrintListOfLines")
        parcel.writeTypedList(listOfLines)
    }

    companion object CREATOR : Parcelable.Creator<PrintListOfLines> {
        override fun createFromParcel(parcel: Parcel): PrintListOfLines {
            // A direct read still finds the tag in front and consumes it here, while PrintObject's
            // dispatcher has already read the tag and passes skipObjectType = true.
            return createFromParcelDynamically(parcel,skipObjectType = false)
        }
        fun createFromParcelDynamically(parcel: Parcel,skipObjectType: Boolean): PrintListOfLines {
            if (!skipObjectType) parcel.readString()
            // If the list reads back as null, it becomes an empty list.
            return PrintListOfLines(listOfLines = parcel.createTypedArrayList(PrintLineObject.CREATOR) ?: emptyList())
        }

        override fun newArray(size: Int): Array<PrintListOfLines?> {
            return arrayOfNulls(size)
        }
    }

}
