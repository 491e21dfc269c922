/*
 * Serializable request holding only an id, typed both as an ExtensionRequestModel and as a
 * BackgroundRequest.
 */
package co.braveno.epos.models.request

import kotlinx.serialization.Serializable

@Serializable
data class ActiveSummaryRequest(
    override val requestId: String
) : ExtensionRequestModel, BackgroundRequest {
    companion object
}
