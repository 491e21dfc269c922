/*
 * Formats Double and Float amounts as decimal or currency strings, or rounds them through a
 * two-digit formatter. Most formatting goes through getDecimalFormatter, whose default pattern
 * comes from createDecimalPattern. It always uses US symbols and HALF_EVEN rounding, so output has
 * a dot separator and comma grouping whatever the device locale. The two shared formatters are
 * built once and reused by toDecimal, formatAmount, format() and the Float helper.
 */
package framework.galmelia.base.extension

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * The explicit minimum and maximum override the fraction-digit counts implied by the pattern.
 * HALF_EVEN rounds ties to the even digit, so 0.125 with two digits gives "0.12" and 0.375 gives
 * "0.38".
 */
private fun getDecimalFormatter(
    currency: Currency? = null,
    minimumDecimalDigits: Int? = 2,
    maximumDecimalDigits: Int? = null,
    pattern: String = createDecimalPattern(minimumDecimalDigits, maximumDecimalDigits),
    symbols: DecimalFormatSymbols = defaultSymbols
): DecimalFormat {
    val decimalFormatter = DecimalFormat(pattern, symbols)
    decimalFormatter.roundingMode = RoundingMode.HALF_EVEN
    currency?.let { decimalFormatter.currency = currency }
    minimumDecimalDigits?.let { decimalFormatter.minimumFractionDigits = minimumDecimalDigits }
    maximumDecimalDigits?.let { decimalFormatter.maximumFractionDigits = maximumDecimalDigits }
    return decimalFormatter
}

/**
 * Locale.US fixes the decimal separator to '.' and grouping to ',' for every formatter built here.
 */
private val defaultSymbols = DecimalFormatSymbols(Locale.US)

// plain decimals with a dot, no grouping: Double.format() parses them back
internal val decimalFormatter2digits = getDecimalFormatter(maximumDecimalDigits = 2, pattern = "0.00")
internal val decimalFormatter3digits = getDecimalFormatter(minimumDecimalDigits = 3, maximumDecimalDigits = 3, pattern = "0.000")

/**
 * Only 2 or 3 fractional digits are accepted; any other count throws IllegalArgumentException
 * before any formatting happens.
 */
fun Double.toDecimal(indicator: Boolean = false, numOfDecimalDigits: Int = 2): String {
    val valueDecimal = when (numOfDecimalDigits) {
        2 -> decimalFormatter2digits.format(this)
        3 -> decimalFormatter3digits.format(this)
        else -> throw IllegalArgumentException("Not supported number of fractional digits!")
    }
    return if(indicator){
        valueDecimal
    }else{
        valueDecimal.removeDecimalChar()
    }
}

/**
 * With the defaults, both the minimum and the maximum equal decimalDigits, so the output has a
 * fixed number of digits with grouping: 1234.5 gives "1,234.50".
 */
fun Double.formatWithDecimals(
    decimalDigits: Int = 2,
    pattern: String = createDecimalPattern(maximumDecimalDigits = decimalDigits)
) = getDecimalFormatter(minimumDecimalDigits = decimalDigits, pattern = pattern)
    .format(this)

/**
 * Uses the fraction digit count of the default locale's currency. The rounded fraction is carried
 * into the integer part when it reaches the factor: with 2 digits, 12.999 gives fraction
 * round(99.9) = 100, charPoint 12 + 1 = 13, remainder 0 padded to "00", so the result is "1300".
 */
fun Double.formatWithoutDecimals(): String {
    val currency: Currency = Currency.getInstance(Locale.getDefault())
    val factorNumbersDot = 10.0.pow(currency.defaultFractionDigits)
    val fraction = ((this - floor(this)) * factorNumbersDot).roundToInt()
    val charPoint = floor(this).toInt() + fraction / factorNumbersDot.toInt()
    val decimal =
        (fraction % factorNumbersDot.toInt())
            .toString().padStart(currency.defaultFractionDigits, '0')
    return "$charPoint$decimal"
}

fun Double.formatAmount(): String = decimalFormatter2digits.format(this)

//decimal is allways 2 digit
fun Double.format(): Double = toDecimal(true, 2).toDouble()

/**
 * Uses the locale's currency style with the fraction digits fixed to decimalDigits, which defaults
 * to the currency's own count, for example 0 for JPY.
 */
fun Double.format(
    currency: Currency,
    decimalDigits: Int = currency.defaultFractionDigits,
    local: Locale = Locale.getDefault()
): String = with(NumberFormat.getCurrencyInstance(local)) {
    minimumFractionDigits = decimalDigits
    maximumFractionDigits = decimalDigits
    roundingMode = RoundingMode.HALF_EVEN
    this.currency = currency
    format(this@format)
}

/**
 * A throwaway formatter is built only to see whether its localized pattern begins with the
 * currency sign ¤. That decides whether the ISO code goes before or after the number from
 * formatWithDecimals; as a suffix, 5.0 in EUR gives "5.00 EUR".
 */
fun Double.formatWithCurrency(currency: Currency, decimalDigits: Int = currency.defaultFractionDigits): String {
    val pattern = "${createDecimalPattern(maximumDecimalDigits = decimalDigits)} ${'\u00A4'}"
    val currencyAsPrefix = getDecimalFormatter(
        currency = currency,
        maximumDecimalDigits = decimalDigits,
        pattern = pattern
    )
        .toLocalizedPattern().startsWith("\u00A4")

    val response = StringBuilder(formatWithDecimals(decimalDigits))
    if (currencyAsPrefix) {
        response.insert(0, " ").insert(0, currency.currencyCode)
    } else {
        response.append(" ")
        response.append(currency.currencyCode)
    }
    return response.toString()
}

private inline fun <T : Any> T?.otherwise(defaultValue: T): T =
    this ?: defaultValue

private inline fun StringBuilder.append(ch: Char, count: Int) {
    repeat(count) { append(ch) }
}

/**
 * The zeros count is the minimum capped by the maximum, or by 12 when there is no maximum, and the
 * '#' marks fill up to the maximum. With min 2 and no max this gives "###,##0.00"; with no min and
 * max 3 it gives "###,##0.###"; with min 3 and max 2 it gives "###,##0.00".
 */
private fun createDecimalPattern(minimumDecimalDigits: Int? = 2, maximumDecimalDigits: Int? = null): String {
    val decimalCharPattern = StringBuilder() // e.g. "00#"
    val minimum = min(minimumDecimalDigits.otherwise(0), maximumDecimalDigits.otherwise(12))
    decimalCharPattern.append('0', minimum)
    decimalCharPattern.append('#', max(0, maximumDecimalDigits.otherwise(0) - minimum))
    return "###,##0.$decimalCharPattern"
}
