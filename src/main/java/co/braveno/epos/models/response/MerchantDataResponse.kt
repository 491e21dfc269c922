/*
 * Models a merchant-data reply as a sealed, serializable choice between success, with terminal,
 * merchant, store and location fields, and failure.
 */
package co.braveno.epos.models.response

import kotlinx.serialization.Serializable

@Serializable
sealed interface MerchantDataResponse : ExtensionResponseModel {
    @Serializable
    data class Success(
        override val requestId: String,
        val terminalId: String,
        val merchantId: String,
        val storeId: String,
        val merchantName: String,
        val merchantAddress: String,
        val merchantCity: String,
    ) : MerchantDataResponse

    /**
     * Failure holds only the requestId inherited from the interface, so it carries no merchant
     * fields or error reason.
     */
    @Serializable
    data class Failure(
        override val requestId: String,
    ) : MerchantDataResponse
}
