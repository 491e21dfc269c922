package com.talnora.smartposapi.core.dto

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *
 * Extended printer status listing.
 *
 */
@Parcelize
enum class ExtendedStatus : Parcelable {
    /**
     * Parcelize sends enum constants by name, so renaming one breaks peers that still use the old
     * name.
     */
    AVAILABLE,

    TEMPORARY_UNAVAILABLE,

    CHECK_PAPER,

    DATA_ERROR,

    HARDWARE_ERROR,

    UNAVAILABLE,

    UNKNOWN,

    /**
     * Printing is impossible due to printer is too hot.
     */
    OVERHEATED,

    /**
     * Returned passed font is not supported.
     */
    UNSUPPORTED_FONT,

    /**
     * Printing is not possible due to receipt data is too big.
     */
    DATA_TOO_BIG
}
