/*
 * Holds a barcode print request with contents, a format name and optional properties. It parcels
 * these behind a leading type tag string, so a reader can tell which kind of print object follows
 * before reading its fields.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable.Creator

data class PrintBarcodeObject(
    val contents: String? = null,
    val barcodeFormat: String? = null,
    val printBarcodeProperties: PrintBarcodeProperties? = null): PrintObject() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write the type of the object (for dynamic writing)
        dest.writeString("PrintBarcodeObject")
        dest.writeString(contents)
        dest.writeString(barcodeFormat)
        // writeParcelable records the class along with the data, so readParcelable below needs a
        // class loader that can find PrintBarcodeProperties; a null value is written and read back
        // as null.
        dest.writeParcelable(printBarcodeProperties, flags)
    }

    companion object CREATOR : Creator<PrintBarcodeObject> {

        override fun createFromParcel(parcel: Parcel): PrintBarcodeObject {
            return createFromParcelDynamically(parcel, false)
        }

        /**
         * Pass true when the type tag has already been read from the Parcel. Passing false reads
         * and discards the tag, which is what createFromParcel does.
         */
        fun createFromParcelDynamically(parcel: Parcel, skipObjectType: Boolean): PrintBarcodeObject {
            // Read the type of the object (for dynamic reading), unless the caller already consumed it
            if(!skipObjectType) parcel.readString()

            return PrintBarcodeObject(
                contents = parcel.readString(),
                barcodeFormat = parcel.readString(),
                printBarcodeProperties = parcel.readParcelable(PrintBarcodeProperties::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<PrintBarcodeObject?> {
            return arrayOfNulls(size)
        }
    }
}
