package com.talnora.smartposapi.core.dto

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *
 *  CPU statistics.
 *
 * @property upTime uptime of the system.
 * @property processes number of current processes.
 * @property usage cpu usage.
 */
@Parcelize
data class CPUStats(
    val upTime: Int,
    val processes: Int,
    val usage: Float
) : Parcelable
