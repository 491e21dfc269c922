/*
 * Serializable totals for one currency: tip amount, debit, credit and total volumes, plus a list
 * of card brand summaries.
 */
package co.braveno.epos.models.response

import co.braveno.epos.models.common.Currency
import co.braveno.epos.models.serializers.BigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.Serializable

/**
 * BigDecimal has no built-in kotlinx serializer, so each amount field names BigDecimalSerializer,
 * and any new BigDecimal field needs the same annotation.
 */
@Serializable
data class SummaryDataItem(
    val currency: Currency,
    @Serializable(with = BigDecimalSerializer::class)
    val tipAmount: BigDecimal,
    @Serializable(with = BigDecimalSerializer::class)
    val debitVolume: BigDecimal,
    @Serializable(with = BigDecimalSerializer::class)
    val creditVolume: BigDecimal,
    @Serializable(with = BigDecimalSerializer::class)
    val totalVolume: BigDecimal,
    val cardBrandSummary: List<CardBrandSummary>,
)
