/*
 * Represents a sale payment result as either Approved or Failed, each carrying the ResponseModel
 * requestId and encoding BigDecimal money fields through BigDecimalSerializer.
 */
package co.braveno.epos.models.response

import co.braveno.epos.models.common.Currency
import co.braveno.epos.models.serializers.BigDecimalSerializer
import java.math.BigDecimal
import kotlinx.serialization.Serializable

@Serializable
sealed interface SalePaymentResponse : ResponseModel {
    @Serializable
    data class Approved(
        override val requestId: String,
        val creationDateEpochTimestamp: Long,
        @Serializable(with = BigDecimalSerializer::class)
        val amount: BigDecimal,
        @Serializable(with = BigDecimalSerializer::class)
        val tip: BigDecimal?,
        val currency: Currency,
        val maskedPan: String?,
        val saleId: String,
        val externalId: String?,
        val dccData: DccData?,
        val extendedData: ExtendedData?
    ) : SalePaymentResponse

    /**
     * Unlike Approved, only requestId and reason are non-null here, so a Failed value can be built
     * with every other field absent.
     */
    @Serializable
    data class Failed(
        override val requestId: String,
        val creationDateEpochTimestamp: Long?,
        val saleId: String?,
        val reason: Reason,
        val externalId: String?,
        @Serializable(with = BigDecimalSerializer::class)
        val amount: BigDecimal?,
        @Serializable(with = BigDecimalSerializer::class)
        val tip: BigDecimal?,
        val currency: Currency?,
        val maskedPan: String?,
        val dccData: DccData?,
        val extendedData: ExtendedData?
    ) : SalePaymentResponse {
        /**
         * Constants are encoded by name, so renaming one changes its serialized value.
         */
        enum class Reason {
            CURRENCY_NOT_AVAILABLE,
            FAILED,
            CANCELLED,
            DECLINED,
        }
    }
}
