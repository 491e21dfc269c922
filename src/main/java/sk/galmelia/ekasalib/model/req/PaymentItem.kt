/*
 * Holds one payment entry as a method and an amount, both kept as strings, and parses it from JSON
 * through a Moshi instance built on first use.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
data class PaymentItem(
    val method: String,
    val amount: String
) {
    override fun toString(): String {
        // Yields text such as "[cash, 10.00]".
        return "[$method, $amount]"
    }

    companion object {
        private val moshi: Moshi by lazy { Moshi.Builder().build() }

        @Throws(IOException::class)
        fun fromJsonString(json: String): PaymentItem? {
            // A JSON text of null yields null rather than an object.
            return moshi.adapter(PaymentItem::class.java).fromJson(json)
        }
    }
}
