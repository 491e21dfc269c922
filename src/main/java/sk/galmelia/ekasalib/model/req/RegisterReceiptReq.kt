/*
 * Describes a receipt registration request and converts it to and from JSON through one lazily
 * built Moshi instance, which adds a LocalDateTime adapter so that issueDate can be converted.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.time.LocalDateTime
import sk.galmelia.ekasalib.model.ItemData
import sk.galmelia.ekasalib.utils.LocalDateTimeJsonAdapter

@JsonClass(generateAdapter = true)
data class RegisterReceiptReq(
    val receiptType: ReceiptType,
    val amount: String,
    val paragon: Boolean,
    val items: List<ItemData>,
    val paymentMethodUsed: List<PaymentItem>,
    val invoiceNumber: String? = null,
    val paragonNumber: Long? = null,
    val issueDate: LocalDateTime? = null,
    val customerIdType: CustomerIdType? = null,
    val customerId: String? = null,
    val cashRounding: String? = null,
    val buyersEmailAddress: String? = null,
    val additionalReceiptHtml: String? = null,
    val errorEndedRecordID: String? = null,
) {
    /**
     * By default Moshi leaves null optional fields out of the output, so only values that were
     * supplied appear.
     */
    fun toJsonString(): String {
        return moshi.adapter(RegisterReceiptReq::class.java).toJson(this)
    }

    companion object {
        private val moshi: Moshi by lazy {
            Moshi.Builder()
                .add(LocalDateTimeJsonAdapter()) // Add custom adapter
                .build()
        }

        /**
         * Returns null for a JSON null literal; throws on malformed input or when a non-null field
         * such as amount or items is missing.
         */
        fun fromJsonString(json: String): RegisterReceiptReq? {
            return moshi.adapter(RegisterReceiptReq::class.java).fromJson(json)
        }
    }
}
