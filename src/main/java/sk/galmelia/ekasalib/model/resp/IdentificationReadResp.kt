/*
 * Holds an identification-read response: a config string plus an online-exception flag. It
 * converts to and from JSON through adapters from one lazily built Moshi instance shared by both
 * directions.
 */
package sk.galmelia.ekasalib.model.resp

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
public data class IdentificationReadResp(
    val config: String,
    val exceptionFromOnline: Boolean,
) {
    public fun toJsonString(): String {
        val adapter = moshi.adapter(IdentificationReadResp::class.java)
        return adapter.toJson(this)
    }

    public companion object {
        private val moshi: Moshi by lazy {
            Moshi.Builder().build()
        }

        @Throws(IOException::class)
        public fun fromJsonString(json: String): IdentificationReadResp? {
            val adapter = moshi.adapter(IdentificationReadResp::class.java)
            // Gives null for a JSON null literal; Moshi throws on malformed JSON or a missing
            // non-null field.
            return adapter.fromJson(json)
        }
    }
}
