package co.braveno.epos.integrationlib

import co.braveno.epos.models.response.ResponseModel

/**
 * Used in [EposRequestDispatcherApi] to get the response from the terminal.
 */
interface EposResponseListener {
    /**
     * Receives the terminal's response to a request sent through request.
     */
    fun onResponse(response: ResponseModel)
}
