/*
 * Holds three amounts as strings, each defaulting to empty, prints them as a bracketed comma list
 * and decodes JSON through a lazily built Moshi.
 */
package sk.galmelia.ekasalib.model.req

import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import java.io.IOException

@JsonClass(generateAdapter = true)
data class TaxSummaryItem(
    val taxBaseAmount: String = "",
    val vatAmount: String = "",
    val totalAmount: String = ""
) {
    /**
     * Prints e.g. [10.00,2.00,12.00]; values are neither quoted nor escaped.
     */
    override fun toString(): String {
        return "[$taxBaseAmount,$vatAmount,$totalAmount]"
    }

     companion object {
        // Reusing Moshi instance across the class
        private val moshi: Moshi by lazy { Moshi.Builder().build() }

        @Throws(IOException::class)
        fun fromJsonString(json: String): TaxSummaryItem? {
            return moshi.adapter(TaxSummaryItem::class.java).fromJson(json)
        }
    }
}
