/*
 * Carries the outcome of a receipt registration, with every field optional. It converts to and
 * from JSON through a lazily built Moshi in the companion.
 */
package sk.galmelia.ekasalib.model.resp

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

/**
 * Every property has a default, so a JSON object missing any key still parses. When a key is
 * absent, printError is false and the strings are null.
 */
@JsonClass(generateAdapter = true)
data class RegisterReceiptResp(
    val receiptId: String? = null,
    val okp: String? = null,
    val receiptData: String? = null,
    val printError: Boolean = false,
    val registrationId: String? = null
) {
    fun toJsonString(): String {
        return moshi.adapter(RegisterReceiptResp::class.java).toJson(this)
    }

    companion object {
        /**
         * Shared [Moshi] instance, created lazily.
         */
        private val moshi: Moshi by lazy { Moshi.Builder().build() }

        /**
         * The adapter is looked up anew on each call, and the shared Moshi is built only on its
         * first use.
         */
        @Throws(IOException::class)
        fun fromJsonString(json: String): RegisterReceiptResp? =
                moshi.adapter(RegisterReceiptResp::class.java).fromJson(json)
    }
}
