package co.braveno.epos.models.request

import kotlinx.serialization.Serializable

/**
 * Request about the status of the token host.
 */
@Serializable
data class HostStatusRequest(
    override val requestId: String
) : ExtensionRequestModel, BackgroundRequest
