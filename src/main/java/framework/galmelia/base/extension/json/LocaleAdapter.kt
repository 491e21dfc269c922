/*
 * Moshi adapter that writes a Locale as language and country joined by an underscore, such as
 * "en_US", and splits that text back into a Locale.
 */
package framework.galmelia.base.extension.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.util.Locale

class LocaleAdapter {
    private val DELIMITER = "_"

    @ToJson
    fun toJson(locale: Locale): String = "${locale.language}$DELIMITER${locale.country}"

    @FromJson
    fun fromJson(language: String): Locale {
        val result = language.split(DELIMITER)
        val languageCode = result.first()
        // A bare "en" gives an empty country, and parts after the second are dropped, so
        // "en_US_POSIX" reads as en_US.
        val country = if (result.size > 1) result[1] else ""
        return Locale(languageCode, country)
    }
}
