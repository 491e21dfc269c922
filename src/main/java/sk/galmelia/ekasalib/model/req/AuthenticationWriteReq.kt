/*
 * Carries a client certificate and its password, and converts them to and from JSON with a Moshi
 * instance that is created on first use and then shared across calls.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class AuthenticationWriteReq(
    val clientCert: String,
    val certPassword: String
) {
    fun toJsonString(): String = moshi.adapter(AuthenticationWriteReq::class.java).toJson(this)
    companion object {
        private val moshi by lazy { Moshi.Builder().build() }
        // Yields null for a JSON null, while a missing field throws.
        fun fromJsonString(json: String): AuthenticationWriteReq? =
            moshi.adapter(AuthenticationWriteReq::class.java).fromJson(json)
    }

}
