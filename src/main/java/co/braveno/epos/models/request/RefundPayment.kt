package co.braveno.epos.models.request

import co.braveno.epos.models.common.Currency
import co.braveno.epos.models.serializers.BigDecimalSerializer
import kotlinx.serialization.Serializable
import java.math.BigDecimal

/**
 * Request used for initiating a refund.
 *
 * @param requestId the id of the request
 * @param askForManagerPIN if true, will ask for a manager's PIN before continuing
 * @param amount defines the amount that is going to be refunded
 * @param currency the currency of the payment
 * @param originalSaleId original sale id of the payment to be refunded
 */
@Serializable
public data class RefundPayment(
    override val requestId: String,
    val askForManagerPIN: Boolean,
    @Serializable(with = BigDecimalSerializer::class) val amount: BigDecimal,
    val currency: Currency,
    val originalSaleId: String
) : RequestModel, ForegroundRequest {

    /**
     * Runs on construction and on deserialization, so a zero or negative amount throws
     * IllegalArgumentException. The comparison ignores scale: 0.00 is rejected, 0.01 accepted.
     */
    init {
        require(amount > BigDecimal.ZERO) { "Amount value needs to be bigger than zero!" }
    }
}
