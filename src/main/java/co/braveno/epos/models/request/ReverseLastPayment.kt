package co.braveno.epos.models.request

import kotlinx.serialization.Serializable

/**
 * Callers get a deprecation warning; RefundPayment is the supported way to return funds.
 */
@Deprecated(message = "Reverse is deprecated. Issue a refund via RefundPayment instead!")
@Serializable
data class ReverseLastPayment(
    override val requestId: String,

    /**
     * Sets whether the Merchant will need to enter their manager PIN before
     * processing the Transaction Reversal
     */
    val askForManagerPIN: Boolean,
) : RequestModel, ForegroundRequest
