package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * A basic print object for printing text in documentList.
 *
 * @property data the data to be printed.
 * @property printLineProperties the print properties.
 */
data class PrintLineObject(
    val data: String? = null,
    val printLineProperties: PrintLineProperties? = null
) : PrintObject() {

    /**
     * The tag comes first, then data, which writeString accepts as null, then the optional
     * properties. This order must match createFromParcelDynamically.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(PrintLineObject::class.java.simpleName)
        parcel.writeString(data)
        parcel.writeParcelable(printLineProperties, flags)
    }

    companion object CREATOR : Parcelable.Creator<PrintLineObject> {

        override fun createFromParcel(parcel: Parcel) = createFromParcelDynamically(parcel, skipObjectType = false)

        /**
         * Used for object creation called from parent parcelable.
         *
         * @param skipObjectType skip reading the object type name when the parent has already read it.
         */
        fun createFromParcelDynamically(parcel: Parcel, skipObjectType: Boolean): PrintLineObject {
            // The tag is consumed here only when a parent has not read it; PrintLeftRightObject
            // children arrive through this path with the tag still present.
            if (!skipObjectType) parcel.readString()
            return PrintLineObject(
                data = parcel.readString(),
                printLineProperties = parcel.readParcelable(PrintLineProperties::class.java.classLoader)
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<PrintLineObject>(size)
    }
}
