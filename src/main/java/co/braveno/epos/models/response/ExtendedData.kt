/*
 * Carries card-payment details for serialization; every field may be null except isMealCard, which
 * must always hold a value.
 */
package co.braveno.epos.models.response

import kotlinx.serialization.Serializable

@Serializable
data class ExtendedData(
    val cardBin: String?,
    val cardBrand: String?,
    val cardEntryMode: String?,
    val approvalCode: String?,
    val applicationId: String?,
    val responseCode: String?,
    val isMealCard: Boolean,
    val verificationMethod: CardVerificationMethod?,
)
