package co.braveno.epos.models.common

import kotlinx.serialization.Serializable

/** The kind of payment a receipt is printed for. */
@Serializable
enum class PaymentType {
    SALE, REFUND
}
