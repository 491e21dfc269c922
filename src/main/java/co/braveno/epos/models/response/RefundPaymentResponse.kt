/*
 * Models a refund result as a sealed, serializable pair of cases: Approved, with the confirmed
 * amount, currency and refund id, or Failed, with a reason and whatever details are known. Both
 * cases override requestId from ResponseModel.
 */
package co.braveno.epos.models.response

import co.braveno.epos.models.common.Currency
import co.braveno.epos.models.serializers.BigDecimalSerializer
import kotlinx.serialization.Serializable
import java.math.BigDecimal

@Serializable
sealed interface RefundPaymentResponse : ResponseModel {

    /**
     * kotlinx.serialization has no built-in BigDecimal serializer, so amount needs
     * BigDecimalSerializer.
     */
    @Serializable
    data class Approved(
        override val requestId: String,
        val creationDateEpochTimestamp: Long,
        @Serializable(with = BigDecimalSerializer::class)
        val amount: BigDecimal,
        val currency: Currency,
        val maskedPan: String?,
        val refundId: String,
        val dccData: DccData?,
        val extendedData: ExtendedData?,
    ) : RefundPaymentResponse

    /**
     * Only requestId and reason are required, so a failure can be reported with nothing else
     * filled in.
     */
    @Serializable
    data class Failed(
        override val requestId: String,
        val creationDateEpochTimestamp: Long?,
        val refundId: String?,
        val reason: Reason,
        @Serializable(with = BigDecimalSerializer::class)
        val amount: BigDecimal?,
        val currency: Currency?,
        val maskedPan: String?,
        val dccData: DccData?,
        val extendedData: ExtendedData?,
    ) : RefundPaymentResponse {

        /**
         * kotlinx.serialization encodes enum constants by name by default, so renaming a constant
         * changes the serialized value.
         */
        enum class Reason {
            PAYMENT_NON_REFUNDABLE, CURRENCY_DOES_NOT_MATCH_ORIGINAL, CURRENCY_NOT_AVAILABLE,
            INVALID_SALE_ID, WRONG_MANAGER_PIN, AMOUNT_EXCEEDS_REMAINING, SERVER_CONNECTION_ERROR,
            FAILED, CANCELLED, DECLINED,
        }
    }
}
