package framework.galmelia.base.extension

import android.graphics.Paint
import android.os.Build
import framework.galmelia.base.exception.ExceptionSubType
import framework.galmelia.base.exception.ExceptionType
import framework.galmelia.base.exception.PRLibraryException
import java.math.RoundingMode
import java.nio.charset.Charset
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Currency
import java.util.Date
import java.util.Locale
import kotlin.experimental.xor
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlin.math.sign

public fun String.measureSize(paint: Paint): Float {
    return paint.measureText(this)
}

/**
 * Strips both grouping and decimal separators regardless of locale, so "1.234,56" and "1,234.56"
 * both become "123456".
 */
public fun String.removeDecimalChar(): String {
    return this.replace(",", "").replace(".", "")
}

public fun String.toBcdByteArray(): ByteArray {
    var bcdString = this

    // An odd-length input gets a leading '0' so every byte has two digits, e.g. "123" becomes
    // "0123" and yields bytes 0x01, 0x23.
    if (bcdString.length % 2 != 0) bcdString = "0$bcdString"

    return bcdString.chunked(2).map {
        // Each two-character chunk is read as hexadecimal, so "1A" gives 26; any non-hex character
        // throws NumberFormatException.
        it.fold("") { acc, i -> "$acc$i" }.toInt(16).toByte()
    }.toByteArray()
}

public fun String.bcdToString(): String {
    var bcdString = this

    if (bcdString.length % 2 != 0) bcdString = "0$bcdString"

    // Each character's digit value becomes a 4-bit binary nibble, and two nibbles form one char
    // code, e.g. "41" gives 0100 0001 = 65 = 'A'.
    return bcdString.chunked(2).fold("") { ab, bc ->
        val s = bc.fold(null as String?) { a, i ->
            val s = i.code - '0'.code
            if (a == null) s.toString(2).padStart(4, '0') else a + s.toString(2).padStart(4, '0')
        }!!.toInt(2).toChar()
        "$ab$s"
    }
}

/**
 * The last two digits are the decimals: [INT] + [DECIMAL]/100
 */
public fun String.convertToDouble(): Double {
    // Empty or non-digit input returns 0.0 instead of throwing.
    if (!containsOnlyDigits()) return 0.0

    var input = this
    // Padding to three characters keeps at least one integer digit, e.g. "5" becomes "005" = 0 +
    // 0.05.
    if (input.length < 3) {
        input = input.padStart(3, '0')
    }

    val decimal = input.takeLast(2).toInt() / 100.0
    // For "12345" this is 123 and the fraction is 45 / 100.0, so the result is 123.45; integer
    // parts beyond Int range throw NumberFormatException.
    val nonDecimalPart = input.take(input.length - 2).toInt()

    return nonDecimalPart + decimal
}

public fun String.convertToNumberWithDecimals(currency: Currency): String {
    var value = removeDecimalChar()

    if (value.containsOnlyDigits().not()) {
        if (value.containsOnlyDigits().not()) {
            throw PRLibraryException.Builder("framework.galmelia.base")
                .setType(ExceptionType.Base.HANDLED)
                .setSubType(ExceptionSubType.Base.INVALID_DATA)
                .setMethod("String::convertToNumberWithDecimals")
                .setMessage("Cannot convert to Double. String contains not only digits")
                .build()
        }
    }

    // Padding to fraction digits + 1 keeps at least one integer digit, e.g. a two-fraction-digit
    // currency turns "1,5" into "15", then "015", then "0.15".
    value = value.padStart(currency.defaultFractionDigits + 1, '0')
    val number = "${value.take(value.length - currency.defaultFractionDigits)}.${
        value.takeLast(
            currency.defaultFractionDigits
        )
    }"

    return number.toDouble().toDecimal(true, currency.defaultFractionDigits)
}

/**
 * Only non-negative values that fit in an Int count, so "-1" and very long digit strings return
 * false.
 */
public fun String?.isNumeric(): Boolean = this?.toIntOrNull()?.let { it >= 0 } ?: false

/**
 * matches() must cover the whole string, so an empty or null string returns false.
 */
public fun String?.isAlpha(): Boolean = this?.matches("[A-Za-z]+".toRegex()) == true

public fun String?.isAlphaNumeric(): Boolean = this?.matches("[A-Za-z0-9]+".toRegex()) == true

public fun String?.containsOnlyDigits(): Boolean = this?.matches("[0-9]+".toRegex()) == true

public fun String?.containsOnlyDigitsAndSpecials(): Boolean {
    if (this == null || this.isEmpty()) {
        return false
    }
    for (i in this.indices) {
        // isLetter() is Unicode-aware, so accented and non-Latin letters are rejected too, while
        // whitespace counts as a special character.
        if (this[i].isLetter()) {
            return false
        }
    }
    return true
}

public fun String?.containsOnlySpecials(): Boolean {
    if (this == null || this.isEmpty()) {
        return false
    }
    for (i in this.indices) {
        val ch = this[i]
        if (ch.isLetter()) {
            return false
        }
        if (ch.isDigit()) {
            return false
        }
    }
    return true
}

public fun String?.containsOnlyAlphaAndSpecials(): Boolean {
    if (this == null || this.isEmpty()) {
        return false
    }

    for (i in this.indices) {
        if (this[i].isDigit()) {
            return false
        }
    }

    return true
}

public fun String.cropStringValue(length: Int, action: (value: String) -> Unit): String {
    // The first length characters are trimmed and passed to action, and the rest is returned, so
    // calls can be chained to consume fixed-width fields one after another; a length past the end
    // passes the whole string and returns "".
    action(this.take(length).trim())
    return this.drop(length)
}

public fun String.transformUnicode(mapOfTranslations: Map<Char, Char>): String {
    if (mapOfTranslations.isEmpty()) return this
    var text: String = this
    // Replacements run in the map's iteration order, so a map with 'a'→'b' followed by 'b'→'c'
    // turns 'a' into 'c'.
    for ((key, value) in mapOfTranslations) {
        text = text.replace(key, value)
    }
    return text
}

public fun String.cropDoubleValue(length: Int, action: (value: String) -> Unit): String {
    val cropped = this.take(length).trim()
    val number: Float = cropped.toFloatOrNull()
        ?: throw Exception("wrong transformation from string to int, not number value, value->$cropped")

    // The field is scaled down by 1000 before formatting, e.g. "  2500" becomes 2500f and then
    // 2.5.
    action.invoke((number / 1000).roundToString())

    return this.drop(length)
}

public fun String.hexToAscii(charset: Charset? = null): String {
    val output = StringBuilder()
    for (st in this.chunked(2)) {
        if (charset == null) {
            // Without a charset each byte value becomes a char code directly; with one, each byte
            // is decoded alone, so multi-byte sequences are not combined.
            output.append(st.toInt(16).toChar())
            continue
        }

        val bytes = byteArrayOf(st.toInt(16).toByte())
        output.append(String(bytes, charset))
    }
    return output.toString()
}

public fun String.asciiToHex(): String {
    val chars: CharArray = this.toCharArray()
    val hex = StringBuffer()
    for (c in chars) {
        val tmp = Integer.toHexString(c.code)
        // Padding is only to a minimum of two digits, so chars above 0xFF produce three or four
        // hex digits and the output is not fixed width.
        hex.append(tmp.padStart(2, '0'))
    }
    return hex.toString()
}

public fun String.controlCharactersToHex(): String {
    val chars: CharArray = this.toCharArray()
    val result = StringBuffer()
    for (i in chars.indices) {
        // Codes below 32 or above 127 are written as "<x" plus four hex digits plus ">", e.g. a
        // newline becomes "<x000a>"; 127 itself is kept as is.
        if (chars[i] < 32.toChar() || chars[i] > 127.toChar()) {
            result
                .append("<x")
                .append(Integer.toHexString(chars[i].code).padStart(4, '0'))
                .append(">")
        } else {
            result.append(chars[i])
        }
    }
    return result.toString()
}

/**
 * Masks a string with specified [delimiter] and [maskChar]
 */
public fun String.masked(
    delimiter: Char,
    maskPan: Boolean,
    maskChar: Char,
    interval: Int = 4,
    firstDigitsToShow: Int = 0,
    lastDigitsToShow: Int = 4,
): String {
    if (firstDigitsToShow < 0)
        throw PRLibraryException.Builder("framework.galmelia.base")
            .setType(ExceptionType.Base.HANDLED)
            .setSubType(ExceptionSubType.Base.INVALID_DATA)
            .setMethod("Base::formatPan")
            .setMessage("The first digit count can not be smaller than 0")
            .build()

    if (lastDigitsToShow < 0)
        throw PRLibraryException.Builder("framework.galmelia.base")
            .setType(ExceptionType.Base.HANDLED)
            .setSubType(ExceptionSubType.Base.INVALID_DATA)
            .setMethod("Base::formatPan")
            .setMessage("The last digit count can not be smaller than 0")
            .build()

    // Because first + last can never exceed the length, the head, masked middle and tail below
    // never overlap.
    if (firstDigitsToShow + lastDigitsToShow > this.length)
        throw PRLibraryException.Builder("framework.galmelia.base")
            .setType(ExceptionType.Base.HANDLED)
            .setSubType(ExceptionSubType.Base.INVALID_DATA)
            .setMethod("Base::formatPan")
            .setMessage("The sum of first and last digits can not be bigger than the length")
            .build()

    val builder = StringBuilder()

    builder.append(this.take(firstDigitsToShow))

    val middlePart = this.drop(firstDigitsToShow).dropLast(lastDigitsToShow)

    // For example, "1234567890123456" with mask '*', first 0 and last 4 becomes
    // "************3456", then "****-****-****-3456" with delimiter '-' and interval 4.
    builder.append(if (maskPan) middlePart.map { maskChar }.joinToString("") else middlePart)

    builder.append(this.drop(firstDigitsToShow).takeLast(lastDigitsToShow))

    // An interval of 0 skips grouping entirely.
    return if (interval == 0) builder.toString() else builder.chunked(interval)
        .joinToString("$delimiter")
}

/**
 * The value is parsed as a Long, so more than 16 hex digits throws; the result is padded to 8 bits
 * per byte pair, e.g. "0F" gives "00001111".
 */
public fun String.hexToBinary(): String =
    java.lang.Long.toBinaryString(this.toLong(16)).padStart((this.length / 2) * 8, '0')

/**
 * Parses the HEX string into bytes and joins their transformed forms with ", "
 */
public fun String.convertHexStringToByteArray(): String =
    this.hexStringToByteArray().joinToString(transform = StringConvertHexStringToByteArrayClosure)

public fun String.hexStringToByteArray(): Array<Byte?> {
    val hex = this
    // The array holds one slot per full pair, and every slot is zero-filled first so no element is
    // left null.
    val bytes: Array<Byte?> = arrayOfNulls<Byte>(hex.length / 2)

    for (i in bytes.indices) {
        bytes[i] = 0x00
    }

    // last start index of a two-character pair, negative for an empty string
    val end = hex.length - 1
    // For "A1B2" end is 3 and last is 2, so the loop reads the pairs at indices 0 and 2; an empty
    // string gives -1 and an empty array.
    val last = if (0 >= end) end else end - (end - 0) % 2
    var i = 0
    if (last >= 0) {
        while (true) {
            val index = i / 2
            val sub = hex.substring(i, i + 2)
            val b = sub.toInt(16).toByte()
            bytes[index] = b
            if (i == last) break
            i += 2
        }
    }
    return bytes
}

/**
 * Convert the string to binary format
 */
public fun String.toBinary(): String {
    val b = StringBuilder()
    val t = this.toCharArray()

    t.forEach {
        val bin = Integer.toBinaryString(it.code)
        // The binary digits are reparsed as a decimal number only so that %08d can left-pad them,
        // e.g. 'A' gives "1000001" and then "01000001".
        b.append("%08d".format(bin.toInt()))
    }

    return b.toString()
}

/**
 * Only the run of c at the end is removed, e.g. "1.500" with '0' gives "1.5".
 */
public fun String.removeTrailingChar(c: Char): String =
    this.dropLast(reversed().takeWhile { it == c }.length)

public fun String.toDoubleWithLocale(
    numberOfFractional: Int = 2,
    locale: Locale = Locale.getDefault()
): Double? {
    // The pattern caps fraction digits at 3 and the next lines set the minimum; if
    // numberOfFractional exceeds 3, DecimalFormat raises the maximum to match.
    val myFormatter = DecimalFormat("0.000", DecimalFormatSymbols(locale))
    myFormatter.roundingMode = RoundingMode.HALF_EVEN
    myFormatter.minimumFractionDigits = numberOfFractional
    // The receiver is parsed with '.' regardless of locale, and non-numeric input returns null;
    // the format-then-parse round trip applies HALF_EVEN rounding, e.g. "2.3456" gives 2.346.
    val output: String = myFormatter.format(this.toDoubleOrNull() ?: return null)
    return myFormatter.parse(output)?.toDouble()
}

/**
 * Only negative numbers return true; "-0" and non-numeric input give false.
 */
public fun String.isSigned(): Boolean = this.toDoubleOrNull()?.sign == -1.0

/**
 * Make sure the input date in the format of [format] and it is valid date
 */
public fun String.isValidDate(format: String): Boolean {
    val formatter = SimpleDateFormat(format, Locale.getDefault())
    // Strict parsing rejects out-of-range fields such as day 30 in February instead of rolling
    // them over.
    formatter.isLenient = false
    try {
        formatter.parse(this)
    } catch (e: Exception) {
        return false
    }
    return true
}

/**
 * Convert a date in [String] format of [currentFormat] in a String format based [format]
 */
public fun String.changeDateFormat(
    currentFormat: String,
    format: String
): String? {
    // This formatter stays lenient, so out-of-range fields roll over instead of failing; any parse
    // failure returns null.
    val formatter = SimpleDateFormat(currentFormat, Locale.getDefault())
    try {
        val date = formatter.parse(this)
        date?.let {
            return SimpleDateFormat(
                format, Locale.getDefault()
            ).format(it)
        }
    } catch (e: Exception) {

    }
    return null
}

public fun String.getDate(format: String): Date? {
    try {
        val formatter = SimpleDateFormat(format, Locale.getDefault())
        return formatter.parse(this)
    } catch (e: Exception) {
        // Any parse failure is rethrown as a library exception with the PARSING subtype, unlike
        // changeDateFormat, which returns null.
        throw PRLibraryException.Builder("framework.galmelia.base")
            .setMessage("An error occurred while parsing the date: $this")
            .setMethod("String::getDate")
            .setType(ExceptionType.Base.ILLEGAL_ARGUMENT)
            .setSubType(ExceptionSubType.Base.PARSING)
            .build()
    }
}

/**
 * Values above 7FFFFFFF do not fit in an Int and throw NumberFormatException.
 */
public fun String.hexToInt(): Int = Integer.parseInt(this, 16)

/**
 * Only the low 8 bits are kept, so "FF" gives -1.
 */
public fun String.transformHexToByte(): Byte = this.toInt(16).toByte()

public fun String.SHA1(): String =
    MessageDigest.getInstance("SHA-1").run {
        // ISO-8859-1 maps each char to one byte before hashing.
        update(this@SHA1.toByteArray(charset = Charsets.ISO_8859_1))
        digest().toBcdString(Locale.getDefault())
    }

public fun String.xorOperation(operand: String): String {
    var i = 0
    // Both strings are packed two hex digits per byte, and i advances through the operand's bytes
    // in step, e.g. "0F" with "FF" gives 0x0F xor 0xFF = 0xF0.
    return this.toBcdByteArray().map {
        (it xor operand.toBcdByteArray()[i++]).toByte()
    }.toByteArray().toBcdString(Locale.getDefault())
}

public fun String.passQuery(queryParams: Map<String, String>): String {
    val query = queryParams.map {
        "${it.key}=${it.value}"
    }.joinToString("&")
    // Keys and values are not URL-encoded, and an empty map still appends the '?' or '&'
    // separator.
    return "$this${if (this.contains("?")) "&" else "?"}$query"
}

public fun String.toUnsignedChar(): String =
    this.map { it.code.toByte().toUByte() }.toUByteArray().toByteArray().toBcdString(
        Locale.getDefault()
    )

public fun String.formatBCDtoString(): String = buildString {
    for (i in 0 until this@formatBCDtoString.length) {
        // The char code's high and low nibbles each become a digit character, e.g. code 0x12 gives
        // "12"; nibbles above 9 give the characters ':' through '?'.
        append(((this@formatBCDtoString[i].code) / 16 + 0x30).toChar())
        append(((this@formatBCDtoString[i].code) % 16 + 0x30).toChar())
    }
}

@OptIn(ExperimentalEncodingApi::class)
public fun String.decodeBase64(): String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    String(Base64.getDecoder().decode(this), Charsets.UTF_8)
} else {
    String(kotlin.io.encoding.Base64.Default.decode(this), Charsets.UTF_8)
}
