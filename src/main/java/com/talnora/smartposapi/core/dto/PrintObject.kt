/*
 * Base type for printable items. It writes a class-name tag first, and on reading it uses that tag
 * to pass the rest of the parcel to the matching subclass factory. Those factories are told to
 * skip the tag because it has already been consumed here.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

/**
 * Base Object for all kind of 'Print'able Objects, like Barcodes, Images, Lines.
 */
open class PrintObject : Parcelable {
    var objectType: String=""

    init {
        // The tag comes from the runtime class, so a subclass instance gets its own simple name,
        // such as PrintListOfLines.
        objectType = this.javaClass.simpleName
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(objectType)
    }

    companion object CREATOR : Parcelable.Creator<PrintObject> {
        override fun createFromParcel(parcel: Parcel): PrintObject {
            val objectType = parcel.readString() ?: ""
            // A null tag becomes an empty string, and any name not listed below throws
            // IllegalArgumentException.
            return when(objectType) {
                "PrintLineObject" -> PrintLineObject.createFromParcelDynamically(parcel,skipObjectType = true)
                "PrintEmptyLines" -> PrintEmptyLines.createFromParcelDynamically(parcel,skipObjectType = true)
                "PrintLeftRightObject" -> PrintLeftRightObject.createFromParcelDynamically(parcel,skipObjectType = true)
                "PrintListOfLines" -> PrintListOfLines.createFromParcelDynamically(parcel,skipObjectType = true)
                "PrintBarcodeObject" -> PrintBarcodeObject.createFromParcelDynamically(parcel,skipObjectType = true)
                "PrintImageObject" -> PrintImageObject.createFromParcelDynamically(parcel,skipObjectType = true)
                else -> throw IllegalArgumentException("Unknown class name objectType: $objectType")
            }
        }

        override fun newArray(size: Int): Array<PrintObject?> {
            return arrayOfNulls(size)
        }
    }
}
