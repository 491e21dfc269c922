/*
 * Serializable response pairing a start value and a nullable end value with summary items.
 */
package co.braveno.epos.models.response

import kotlinx.serialization.Serializable

@Serializable
data class SummaryData(
    val startDate: Long,
    val endDate: Long?,
    val items: List<SummaryDataItem>,
)
