/*
 * Maps a java.util.Currency to its ISO 4217 code string for Moshi and back; an unknown code makes
 * Currency.getInstance throw.
 */
package framework.galmelia.base.extension.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Currency

class CurrencyAdapter {
    @ToJson
    fun toJson(currency: Currency): String = currency.currencyCode

    @FromJson
    fun toJson(currencyCode: String): Currency = Currency.getInstance(currencyCode)
}
