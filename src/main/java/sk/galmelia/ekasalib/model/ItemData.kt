/*
 * Holds one receipt item as string fields plus typed enums, and Moshi codegen generates its JSON
 * adapter; the companion parses JSON into a RegisterReceiptReq rather than an ItemData.
 */
package sk.galmelia.ekasalib.model

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import sk.galmelia.ekasalib.model.req.RegisterReceiptReq

@JsonClass(generateAdapter = true)
data class ItemData(
    val name: String,
    val itemType: ItemType,
    val quantity: String,
    val vatRate: String,
    val price: String,
    val nettPrice: String,
    val floatingUnitQuantity: Boolean = false,
    var refNum: String? = null,
    var sellerIdType: SellerIdType? = null,
    var sellerId: String? = null,
    var specialRegulation: SpecialRegulationType? = null,
    var voucherNumber: String? = null,
) {
    companion object {

        /**
         * Built on the first call and then shared by every later fromJsonString call.
         */
        private val moshi by lazy { Moshi.Builder().build() }

        /**
         * Returns null only when the JSON is the literal null; malformed input makes Moshi throw
         * instead.
         */
        fun fromJsonString(json: String): RegisterReceiptReq? {
            val adapter = moshi.adapter(RegisterReceiptReq::class.java)
            return adapter.fromJson(json)
        }
    }
}
