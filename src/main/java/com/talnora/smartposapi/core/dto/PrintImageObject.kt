package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * Meant for printing an image in documentList.
 *
 * @property imageSource the source of image that is to be printed.
 * @property imageProperties the image properties.
 */
data class PrintImageObject(
    val imageSource: ImageSource? = null,
    val imageProperties: ImageProperties? = null
) : PrintObject() {

    /**
     * After the type tag, both fields may be null; writeParcelable records a null marker, and
     * readParcelable then returns null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(PrintImageObject::class.java.simpleName)
        parcel.writeParcelable(imageSource, flags)
        parcel.writeParcelable(imageProperties, flags)
    }

    companion object CREATOR : Parcelable.Creator<PrintImageObject> {

        override fun createFromParcel(parcel: Parcel) = createFromParcelDynamically(parcel, skipObjectType = false)

        /**
         * Used for object creation called from parent parcelable.
         *
         * @param skipObjectType skip reading the object type name when the parent has already read it.
         */
        fun createFromParcelDynamically(parcel: Parcel, skipObjectType: Boolean): PrintImageObject {
            // This skips the tag only when the caller has not already consumed it. The two reads
            // must stay in the same order as the writes.
            if (!skipObjectType) parcel.readString()
            return PrintImageObject(
                imageSource = parcel.readParcelable(ImageSource::class.java.classLoader),
                imageProperties = parcel.readParcelable(ImageProperties::class.java.classLoader)
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<PrintImageObject>(size)
    }
}
