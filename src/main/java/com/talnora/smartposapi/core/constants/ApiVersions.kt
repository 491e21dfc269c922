package com.talnora.smartposapi.core.constants

/**
 * Version values passed with the BindingExtras.API_VERSION extra.
 */
internal object ApiVersions {

    /**
     * Represent the version of the SmartPos API that each major of the major endpoints will use.
     */
    const val API_V1 = "v1"
}
