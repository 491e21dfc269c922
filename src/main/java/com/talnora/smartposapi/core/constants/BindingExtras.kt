package com.talnora.smartposapi.core.constants

/**
 * Keys of extras sent with a binding; the API_VERSION value comes from ApiVersions.
 */
internal object BindingExtras {

    /**
     * The extra used to pass the requested API version of the service the user is trying to connect to.
     */
    const val API_VERSION = "version"
}
