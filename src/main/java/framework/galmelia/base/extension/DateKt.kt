/*
 * Gives the current time as a Date, a default-locale Calendar, or a string built by a new
 * SimpleDateFormat from the given pattern and locale on each call.
 */
package framework.galmelia.base.extension

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun getCurrentTimestamp(): Date = Date(System.currentTimeMillis())

fun getCurrentTimestamp(
    formatter: String,
    locale: Locale = Locale.getDefault()
): String =
    getCurrentTimestamp().getFormatted(
        formatter,
        locale
    )

fun getCurrentCalendar(): Calendar = Calendar.getInstance(Locale.getDefault())

fun Date.getFormatted(
    formatter: String,
    locale: Locale = Locale.getDefault()
): String =
    SimpleDateFormat(formatter, locale).format(this)
