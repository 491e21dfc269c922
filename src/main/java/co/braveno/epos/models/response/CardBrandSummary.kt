package co.braveno.epos.models.response

import co.braveno.epos.models.serializers.BigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.Serializable

/**
 * Transaction information for a card brand
 * @property name the name of the brand (eg VISA, MASTERCARD, etc)
 * @property totalAmount of the transactions with the brand
 * @property quantity number of transactions with the brand
 */
@Serializable
data class CardBrandSummary(
    val name: String,
    @Serializable(with = BigDecimalSerializer::class) val totalAmount: BigDecimal,
    val quantity: Int? = null
)
