/*
 * Serializable request holding only an id, with the same two supertypes and shape as
 * ActiveSummaryRequest.
 */
package co.braveno.epos.models.request

import kotlinx.serialization.Serializable

@Serializable
data class CloseActiveSummaryRequest(
    override val requestId: String
) : ExtensionRequestModel, BackgroundRequest {
    companion object
}
