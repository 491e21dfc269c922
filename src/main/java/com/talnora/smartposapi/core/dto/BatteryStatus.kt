package com.talnora.smartposapi.core.dto

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *
 * Battery status.
 *
 * @property charging true if battery is charging.
 * @property percent current battery percent.
 */
@Parcelize
data class BatteryStatus(
    val charging: Boolean,
    val percent: Float = 100f
) : Parcelable
