package co.braveno.epos.models.common

import kotlinx.serialization.Serializable

/**
 * A currency as the pay app knows it: ISO 4217 alphabetic [code], [numericCode] and the number of [decimals] it allows.
 */
@Serializable
data class Currency(
    val code: String,
    val numericCode: String,
    val decimals: Int,
)
