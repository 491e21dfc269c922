/*
 * Models a foreground sale request with an amount, a currency, an optional tip and a reference
 * number, and serializes the BigDecimal values through a custom serializer. Construction throws
 * IllegalArgumentException unless three rules hold: the amount is positive, the tip is below the
 * amount, and neither value has more decimal places than the currency allows.
 */
package co.braveno.epos.models.request

import co.braveno.epos.models.common.Currency
import co.braveno.epos.models.serializers.BigDecimalSerializer
import java.math.BigDecimal
import kotlin.ranges.coerceAtLeast
import kotlinx.serialization.Serializable

@Serializable
data class SalePayment(
    override val requestId: String,

    @Serializable(with = BigDecimalSerializer::class)
    val amount: BigDecimal,

    val currency: Currency,

    @Serializable(with = BigDecimalSerializer::class)
    val tip: BigDecimal = BigDecimal.ZERO,

    val referenceNumber: String? = null,
) : RequestModel, ForegroundRequest {
    init {
        require(amount > BigDecimal.ZERO) {
            "Amount value needs to be bigger than zero!"
        }
        require(tip < amount) {
            "Amount value should be composed of sale amount + tips, so tips need to be smaller than amount!"
        }
        require(amount.getNumberOfDecimalPlaces() <= currency.decimals) {
            "Amount value ($amount) has more decimal places than what is allowed for this currency (max is ${currency.decimals})!"
        }
        require(tip.getNumberOfDecimalPlaces() <= currency.decimals) {
            "Tip value ($tip) has more decimal places than what is allowed for this currency (max is ${currency.decimals})!"
        }
    }

    private fun BigDecimal.getNumberOfDecimalPlaces(): Int {
        // Stripping trailing zeros makes 10.50 count as one place, and 1E+2 gets a negative scale,
        // which is clamped to 0.
        return this.stripTrailingZeros().scale().coerceAtLeast(0)
    }

}
