package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * Meant for printing empty lines in documentList.
 *
 * @property amountOfEmptyLines the number of empty lines.
 * @property lineHeight the height of a line in documentList.
 */
data class PrintEmptyLines(val amountOfEmptyLines: Int, val lineHeight: Int) : PrintObject() {

    /**
     * The simple class name goes first so a parent can read it and pick the subtype. Renaming the
     * class changes this tag. Field order must match createFromParcelDynamically.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(PrintEmptyLines::class.java.simpleName)
        parcel.writeInt(amountOfEmptyLines)
        parcel.writeInt(lineHeight)
    }

    companion object CREATOR : Parcelable.Creator<PrintEmptyLines> {

        override fun createFromParcel(parcel: Parcel) = createFromParcelDynamically(parcel, skipObjectType = false)

        /**
         * Used for object creation called from parent parcelable.
         *
         * @param skipObjectType skip reading the object type name when the parent has already read it.
         */
        fun createFromParcelDynamically(parcel: Parcel, skipObjectType: Boolean): PrintEmptyLines {
            // The tag is read and discarded only when a parent has not consumed it already;
            // reading it twice would shift every later field.
            if (!skipObjectType) parcel.readString()
            return PrintEmptyLines(
                amountOfEmptyLines = parcel.readInt(),
                lineHeight = parcel.readInt()
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<PrintEmptyLines>(size)
    }
}
