package com.talnora.smartposapi.core.dto

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *
 * Image properties.
 *
 * @property canvasHeight Define the height of image buffer.
 * @property imageWidth width of image.
 * @property imageHeight height of image.
 * @property startDrawPositionX start draw image position in X.
 * @property startDrawPositionY start draw image position in Y.
 *
 */
@Parcelize
data class ImageProperties(
    val canvasHeight: Int? = null,
    val imageWidth: Int? = null,
    val imageHeight: Int? = null,
    val startDrawPositionX: Int? = null,
    val startDrawPositionY: Int? = null
) : Parcelable
