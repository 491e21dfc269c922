/*
 * Holds one registration record keyed by id, with optional location or receipt requests and result
 * fields, and rebuilds it from JSON through one Moshi instance that is built lazily and then
 * shared.
 */
package sk.galmelia.ekasalib.model

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import sk.galmelia.ekasalib.model.req.RegisterLocationReq
import sk.galmelia.ekasalib.model.req.RegisterReceiptReq

@JsonClass(generateAdapter = true)
data class RegistrationData(
    val id: String,
    val regLocRequest: RegisterLocationReq? = null,
    val regReceiptRequest: RegisterReceiptReq? = null,
    val createDate: String? = null,
    val receiptNumber: Long? = null,
    val errorDescription: String? = null,
    val originalErrorMessage: String? = null
) {
    companion object {
        private val moshi by lazy { Moshi.Builder().build() }
        /**
         * Returns null only for a JSON null; malformed input or a missing id makes Moshi throw
         * instead.
         */
        fun fromJsonString(json: String): RegistrationData? =
            moshi.adapter(RegistrationData::class.java).fromJson(json)
    }
}
