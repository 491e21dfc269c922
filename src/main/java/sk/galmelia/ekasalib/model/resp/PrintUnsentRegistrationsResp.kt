/*
 * Holds a single record count and converts it to and from a JSON string through one lazily built
 * Moshi shared by the companion.
 */
package sk.galmelia.ekasalib.model.resp

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
data class PrintUnsentRegistrationsResp(val totalRecords: Int) {
    /**
     * The adapter is looked up on every call, and the shared Moshi is built on its first use from
     * either direction.
     */
    fun toJsonString(): String {
        return moshi.adapter(PrintUnsentRegistrationsResp::class.java).toJson(this)
    }

    companion object {
        /**
         * Shared [Moshi] instance, created lazily.
         */
        private val moshi: Moshi by lazy { Moshi.Builder().build() }

        /**
         * Malformed or mistyped JSON text makes the adapter throw instead of returning a value.
         */
        @Throws(IOException::class)
        fun fromJsonString(json: String): PrintUnsentRegistrationsResp? =
                moshi.adapter(PrintUnsentRegistrationsResp::class.java).fromJson(json)
    }
}
