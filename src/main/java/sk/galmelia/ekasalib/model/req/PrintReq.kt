/*
 * Holds HTML content to print and a roll flag that defaults to true, and converts itself to and
 * from JSON through a Moshi instance built on first use.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
data class PrintReq(
    val htmlData: String,
    val roll: Boolean = true
) {
    fun toJsonString(): String {
        // Each call looks up the adapter from the shared Moshi instance, which is created once
        // under the lazy delegate's lock.
        return moshi.adapter(PrintReq::class.java).toJson(this)
    }

    companion object {
        private val moshi: Moshi by lazy { Moshi.Builder().build() }

        @Throws(IOException::class)
        fun fromJsonString(json: String): PrintReq? {
            return moshi.adapter(PrintReq::class.java).fromJson(json)
        }
    }
}
