package co.braveno.epos.models.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request with parameters on how PayApp should be configured.
 */
@Serializable
@SerialName("co.braveno.epos.models.request.PayAppConfigRequestV2")
data class PayAppConfigRequest(override val requestId: String,
                               val receiptHandlingMode: ReceiptHandlingMode,
                               val allowPayAppTips: Boolean = false):RequestModel, BackgroundRequest {

    /**
     * Serialized by constant name as part of this request, so renaming a constant breaks decoding
     * of requests that still carry the old name.
     */
    enum class ReceiptHandlingMode{
        /**
         * Receipts are handled as part of the payment flows.
         */
        IncludedOnPaymentFlows,

        /**
         * Receipts are handled via separate print receipt requests.
         */
        ViaPrintReceiptRequests,

        UnifiedEposWithoutDCC,

        UnifiedEposFullyCompliant,
    }
}
