/*
 * Carries an optional receipt id for a copy-print request and converts itself to and from JSON
 * through a Moshi instance built on first use.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
data class PrintReceiptCopyReq(
    val id: String?
) {
    fun toJsonString(): String {
        // With Moshi's default settings, a null id is left out of the output.
        return moshi.adapter(PrintReceiptCopyReq::class.java).toJson(this)
    }

    companion object {
        private val moshi: Moshi by lazy { Moshi.Builder().build() }

        @Throws(IOException::class)
        fun fromJsonString(json: String): PrintReceiptCopyReq? {
            return moshi.adapter(PrintReceiptCopyReq::class.java).fromJson(json)
        }
    }
}
