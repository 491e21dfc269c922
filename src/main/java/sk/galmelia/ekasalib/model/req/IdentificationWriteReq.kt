/*
 * Carries an optional config string and an online-exception flag, converting them to and from JSON
 * through a lazily created Moshi instance that all calls share.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi

@JsonClass(generateAdapter = true)
data class IdentificationWriteReq(
    val config: String?,
    val exceptionFromOnline: Boolean
) {
    /**
     * A null config is left out of the output, since Moshi skips nulls unless serializeNulls is
     * set.
     */
    fun toJsonString(): String = moshi.adapter(IdentificationWriteReq::class.java).toJson(this)

    companion object {
        private val moshi by lazy { Moshi.Builder().build() }
        fun fromJsonString(json: String): IdentificationWriteReq? =
            moshi.adapter(IdentificationWriteReq::class.java).fromJson(json)
    }
}
