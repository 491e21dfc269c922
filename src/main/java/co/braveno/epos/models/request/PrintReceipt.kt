package co.braveno.epos.models.request

import co.braveno.epos.models.common.PaymentType
import kotlinx.serialization.Serializable

/**
 * Request used for printing a receipt.
 *
 * @param requestId the id of the request
 * @param paymentType the type of the payment to print
 * @param paymentId the id of the payment to print
 * @param receiptType the receipt type (i.e.: merchant or customer)
 */
@Serializable
public data class PrintReceipt(
    override val requestId: String,
    val paymentType: PaymentType,
    val paymentId: String,
    val receiptType: ReceiptType,
) : RequestModel, ForegroundRequest {

    /** There are different types of receipts that can be printed. */
    public enum class ReceiptType {
        /**
         * Serialized by constant name, so renaming or reordering names changes what is sent; only
         * these two receipt kinds can be requested.
         */
        MERCHANT, CUSTOMER
    }
}
