/*
 * Holds optional styling settings for a printed line and moves them through a Parcel. Every
 * nullable field is written in a fixed order, and each is preceded by a marker int that says
 * whether a value follows, so null survives the round trip instead of becoming a default.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcel
import android.os.Parcelable

data class PrintLineProperties(
    val fontSize: Int? = null,
    val typeface: String? = null,
    val textAlignment: String? = null,

    val isBold : Boolean?=null,
    val isItalic : Boolean?=null,
    val isUnderline : Boolean?=null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Marker 0 means null and nothing more is written; marker 1 is followed by the value, so
        // fontSize 12 becomes 1, 12.
        if (this.fontSize==null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(this.fontSize)
        }
        out.writeString(this.typeface)
        out.writeString(textAlignment)

        if (this.isBold==null) out.writeInt(0) else {
            out.writeInt(1)
            // After the marker, true is written as 1 and false as 0, so isBold false writes 1, 0.
            out.writeInt(if(this.isBold) 1 else 0)
        }

        if (this.isItalic==null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if(this.isItalic) 1 else 0)
        }

        if (this.isUnderline==null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(if(this.isUnderline) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<PrintLineProperties> {
        override fun createFromParcel(parcel: Parcel): PrintLineProperties {
            // Kotlin evaluates these arguments in the order written, and each readInt takes the
            // next value, so the order must match writeToParcel exactly.
            return PrintLineProperties(
                fontSize = if(parcel.readInt() ==0) null else parcel.readInt(),
                typeface = parcel.readString(),
                textAlignment = parcel.readString(),
                isBold = if(parcel.readInt() ==0) null else (parcel.readInt()!=0),
                isItalic = if(parcel.readInt() ==0) null else (parcel.readInt()!=0),
                isUnderline = if(parcel.readInt() ==0) null else (parcel.readInt()!=0)
            )
        }

        override fun newArray(size: Int): Array<PrintLineProperties?> {
            return arrayOfNulls(size)
        }
    }
}
