package co.braveno.epos.integrationlib

import co.braveno.epos.models.response.ExtensionResponseModel

/**
 * Used in [EposRequestDispatcherApi] to get the extension response from the terminal.
 */
interface EposExtensionResponseListener {
    /**
     * Receives the terminal's response to a request sent through extensionRequest.
     */
    fun onResponse(extensionResponseModel: ExtensionResponseModel)
}
