/*
 * Lets five optional barcode layout values travel between Android components as a Parcelable.
 * writeToParcel and createFromParcel must handle the fields in the same order, each as an int flag
 * of 0 for null or 1 followed by the value.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class PrintBarcodeProperties(

    /**
     * Define the height of the barcode canvas.
     */
    val canvasHeight: Int? = null,

    /**
     * Define the width of the barcode.
     */
    val barcodeWidth: Int? = null,

    /**
     * Define the height of the barcode.
     */
    val barcodeHeight: Int? = null,

    /**
     * Define the X position of the barcode within the canvas.
     */
    val startDrawPositionX: Int? = null,

    /**
     * Define the Y position of the barcode within the canvas.
     */
    val startDrawPositionY: Int? = null

) : Parcelable {

    companion object CREATOR : Parcelable.Creator<PrintBarcodeProperties> {
        override fun createFromParcel(parcel: Parcel): PrintBarcodeProperties {
            // Each argument reads a flag and reads the value only when the flag is nonzero, in
            // constructor order; for example canvasHeight null and barcodeWidth 200 are written as
            // 0, 1, 200 and read back as null, 200.
            return PrintBarcodeProperties(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PrintBarcodeProperties?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        // Zero marks that the parcel holds no file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing only the flag for null keeps the reader from consuming a value that was never
        // written, so later fields stay aligned.
        if(canvasHeight == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(canvasHeight)
        }
        if(barcodeWidth == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(barcodeWidth)
        }
        if(barcodeHeight == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(barcodeHeight)
        }
        if(startDrawPositionX == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(startDrawPositionX)
        }
        if(startDrawPositionY == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(startDrawPositionY)
        }
    }

}
