package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * Meant for printing a left aligned text and a right aligned text on the same line.
 *
 * @property printLineObjectLeft the left text object.
 * @property printLineObjectRight the right text object.
 */
data class PrintLeftRightObject(
    val printLineObjectLeft: PrintLineObject,
    val printLineObjectRight: PrintLineObject
) : PrintObject() {

    /**
     * Each child is written through its own writeToParcel, so it carries its own PrintLineObject
     * tag inside this parcel. Left always comes before right.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(PrintLeftRightObject::class.java.simpleName)
        parcel.writeParcelable(printLineObjectLeft, flags)
        parcel.writeParcelable(printLineObjectRight, flags)
    }

    companion object CREATOR : Parcelable.Creator<PrintLeftRightObject> {

        override fun createFromParcel(parcel: Parcel) = createFromParcelDynamically(parcel, skipObjectType = false)

        /**
         * Used for object creation called from parent parcelable.
         *
         * @param skipObjectType skip reading the object type name when the parent has already read it.
         */
        fun createFromParcelDynamically(parcel: Parcel, skipObjectType: Boolean): PrintLeftRightObject {
            if (!skipObjectType) parcel.readString()
            // readParcelable goes through PrintLineObject.CREATOR, which reads that child's own
            // tag. The non-null assertions hold because the constructor never accepts null
            // children.
            return PrintLeftRightObject(
                printLineObjectLeft = parcel.readParcelable(PrintLineObject::class.java.classLoader)!!,
                printLineObjectRight = parcel.readParcelable(PrintLineObject::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<PrintLeftRightObject>(size)
    }
}
