package co.braveno.epos.models.request

import kotlinx.serialization.Serializable

/**
 * A request for the current merchant data.
 */
@Serializable
class MerchantDataRequest(
    override val requestId: String
) : ExtensionRequestModel, BackgroundRequest
