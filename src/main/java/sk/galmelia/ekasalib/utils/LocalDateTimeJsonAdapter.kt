/*
 * Once this object is added to a Moshi builder, Moshi writes LocalDateTime as ISO-8601 text
 * without an offset and reads it back.
 */
package sk.galmelia.ekasalib.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class LocalDateTimeJsonAdapter {
    companion object {
        private val FORMATTER = DateTimeFormatter.ISO_LOCAL_DATE_TIME
    }

    @ToJson
    fun toJson(date: LocalDateTime): String {
        return date.format(FORMATTER)
    }

    @FromJson
    fun fromJson(date: String?): LocalDateTime {
        // Malformed text throws DateTimeParseException rather than returning null.
        return LocalDateTime.parse(date, FORMATTER)
    }
}
