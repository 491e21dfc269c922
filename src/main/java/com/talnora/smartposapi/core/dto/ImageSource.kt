package com.talnora.smartposapi.core.dto

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Image source properties.
 *
 * @property imagePath image file path for printing.
 * @property imageContentProviderUrl content provider url for printing.
 * @property imageByteArray image byte array for printing.
 *
 */
@Parcelize
data class ImageSource(
    val imagePath: String? = null,
    val imageContentProviderUrl: String? = null,
    val imageByteArray: ByteArray? = null
) : Parcelable {

    /**
     * Equality compares only imageByteArray by content; imagePath and imageContentProviderUrl are
     * ignored, so two sources with different paths and no bytes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ImageSource

        if (imageByteArray != null) {
            if (other.imageByteArray == null) return false
            if (!imageByteArray.contentEquals(other.imageByteArray)) return false
        } else if (other.imageByteArray != null) return false

        return true
    }

    /**
     * Content hash matches equals; a null array hashes to 0.
     */
    override fun hashCode(): Int {
        return imageByteArray?.contentHashCode() ?: 0
    }
}
