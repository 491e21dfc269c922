package com.talnora.smartposapi.core.dto

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *
 * Extended printer status.
 *
 * @property status Returned printer status described by [ExtendedStatus].
 * @property statusCode Returned printer status code for any [ExtendedStatus].
 *
 */
@Parcelize
data class ExtendedPrinterStatus(
    val status: ExtendedStatus,
    val statusCode: Int
) : Parcelable
