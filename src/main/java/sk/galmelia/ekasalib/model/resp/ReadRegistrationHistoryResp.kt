/*
 * Wraps the list of RegistrationData records from a registration history read. It converts this
 * list to and from JSON through a lazily built Moshi held by the companion.
 */
package sk.galmelia.ekasalib.model.resp

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException
import sk.galmelia.ekasalib.model.RegistrationData

@JsonClass(generateAdapter = true)
data class ReadRegistrationHistoryResp(val registrations: List<RegistrationData>) {
    /**
     * RegistrationData is written with whatever adapter this Moshi resolves for it, because the
     * builder registers no custom adapters.
     */
    fun toJsonString(): String {
        return moshi.adapter(ReadRegistrationHistoryResp::class.java).toJson(this)
    }

    companion object {
        /**
         * Shared [Moshi] instance, created lazily.
         */
        private val moshi: Moshi by lazy { Moshi.Builder().build() }

        /**
         * Declares IOException so that Java callers must handle JSON text that cannot be parsed.
         */
        @Throws(IOException::class)
        fun fromJsonString(json: String): ReadRegistrationHistoryResp? =
                moshi.adapter(ReadRegistrationHistoryResp::class.java).fromJson(json)
    }
}
