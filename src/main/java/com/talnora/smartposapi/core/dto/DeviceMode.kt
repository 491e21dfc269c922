/*
 * Defines a parcelable enum with two device modes, production and development.
 */
package com.talnora.smartposapi.core.dto

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *
 *  Device Mode.
 */
@Parcelize
enum class DeviceMode : Parcelable {
    PRODUCTION,

    DEVELOPMENT
}
