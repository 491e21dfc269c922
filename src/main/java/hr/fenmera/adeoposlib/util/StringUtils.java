/*
 * Static string helpers: null and blank checks, Croatian letter folding, hex and Base64
 * conversion, HTML-to-text with line breaks kept, fixed-width cutting and padding, joining, MAC
 * address formatting, and turning a key=value&... string into nested JSON. Several helpers give
 * null or empty input a case of their own, returning it unchanged, returning false or returning an
 * empty string, while others call methods on the argument directly and need it non-null. The HTML
 * helpers go through fromHtmlToText, and the List form of join converts to an array and calls the
 * varargs form.
 */
package hr.fenmera.adeoposlib.util;

import android.text.Html;
import android.util.Base64;

import com.google.gson.JsonObject;

import hr.fenmera.adeopos.util.AndroidUtil;
import hr.fenmera.adeopos.util.LoggingUtil;
import hr.fenmera.adeoposlib.dao.generated.Tax;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StringUtils {
    private static final String TAG = "StringUtils";
    /**
     * Used with matches(), so the whole string must be digits; \d covers only ASCII 0-9 here, and
     * '+' makes an empty string fail.
     */
    static final String DIGIT_REGEX = "\\d+";
    // This will match br tags (start, with some spaces, end, case insensitive)
    static final String HTML_BREAK_REGEX = "(?i)<br */?>";


    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * Empty varargs return true because nothing is rejected; only a null array returns false.
     */
    public static boolean areNotEmpty(String... values) {
        if (values == null)
            return false;

        for (String value : values) {
            if (StringUtils.isNullOrEmpty(value))
                return false;
        }

        return true;
    }

    /**
     * Like areNotEmpty, but a whitespace-only value also fails, e.g. ("a", " ") gives false.
     */
    public static boolean noneIsNullOrEmptyTrimed(String...values) {
        if(values == null) return false;

        for(String value : values) {
            if (StringUtils.isNullOrEmptyTrimed(value))
                return false;
        }
        return true;
    }

    public static boolean isNotEmptyTrimed(String value) {
        return value != null && value.trim().length() > 0;
    }


    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrEmptyTrimed(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static String getValue(String value) {
        return isNotEmpty(value) ? value : "";

    }

    /**
     * A null value throws; "12a" and "" give false.
     */
    public static boolean isAllDigits(String value) {
        return value.matches(DIGIT_REGEX);
    }


    /**
     * The blank check only guards null and whitespace; " 12" still fails because matches tests the
     * untrimmed string. "007" gives true, "-1" and "1.5" give false.
     */
    public static boolean isWholeNumber(String value) {

        return isNotEmptyTrimed(value) && value.matches(DIGIT_REGEX);

    }

    /**
     * Replaces Croatian letters with diacritics by their plain ASCII counterparts.
     */
    public static String replaceHrLetters(String value) {
        // C -\u010C  C - \u0106  D - \u0110  S - \u0160  Z - \u017D  c - \u010D c - \u0107 d - \u0111  s - \u0161  z - \u017E
        if (value.contains("\u010C")) {
            // Each pattern is a single letter with no regex meaning, so replaceAll acts as a
            // literal replace; capitals and small letters are mapped separately, e.g. "Šibenik"
            // becomes "Sibenik".
            value = value.replaceAll("\u010C", "C");
        }
        if (value.contains("\u0106")) {
            value = value.replaceAll("\u0106", "C");
        }
        if (value.contains("\u0110")) {
            value = value.replaceAll("\u0110", "D");
        }
        if (value.contains("\u0160")) {
            value = value.replaceAll("\u0160", "S");
        }
        if (value.contains("\u017D")) {
            value = value.replaceAll("\u017D", "Z");
        }
        if (value.contains("\u010D")) {
            value = value.replaceAll("\u010D", "c");
        }

        if (value.contains("\u0107")) {
            value = value.replaceAll("\u0107", "c");
        }
        if (value.contains("\u0111")) {
            value = value.replaceAll("\u0111", "d");
        }
        if (value.contains("\u0161")) {
            value = value.replaceAll("\u0161", "s");
        }
        if (value.contains("\u017E")) {
            value = value.replaceAll("\u017E", "z");
        }
        return value;
    }


    public static boolean equalsIgnoreCase(String str1, String str2) {
        // Two nulls are not treated as equal here; any null gives false.
        if (str1 == null || str2 == null) return false;

        return str1.equalsIgnoreCase(str2);
    }

    /**
     * Each byte becomes two upper-case hex digits, high nibble first: -1 (0xFF) gives "FF", 10
     * gives "0A", so the result is twice the array length.
     */
    public static String byteArrayToHexString(byte[] b) {
        char[] digit = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

        StringBuilder sb = new StringBuilder();
        for (int n = 0; n < b.length; n++) {
            sb.append(digit[(b[n] & 0xFF) >> 4 & 0xF]);
            sb.append(digit[b[n] & 0xF]);
        }

        return sb.toString();
    }


    /**
     * Null-aware inequality: both null gives false, exactly one null gives true, otherwise a
     * case-sensitive equals decides.
     */
    public static boolean areDifferent(String str1, String str2) {
        if (str1 == null || str2 == null) {
            if (str1 == null && str2 == null) return false;
            return true;
        }

        return !str1.equals(str2);
    }

    public static String cutIfLonger(String str, int length) {
        // The ellipsis is added on top of the cut, so ("abcdef", 3) gives "abc...", six
        // characters.
        return str.length() <= length ? str : str.substring(0, length) + "...";
    }

    /**
     * Cuts or pads the string with spaces to exactly the given length.
     */
    public static String setToNumberOdChars(String str, int length) {
        // Examples: ("ab", 4) gives "ab  " and ("abcdef", 4) gives "abcd".
        if (str.length() == length)
            return str;
        if (str.length() > length)
            return str.substring(0, length);

        StringBuilder sb = new StringBuilder(str);

        for (int i = 0; i < length - str.length(); i++) {
            sb.append(" ");
        }

        return sb.toString();
    }


    public static String replaceNewLineAndRemoveHtml(String value) {
        if (isNullOrEmpty(value)) return value;

        try {
            // Break tags become a fixed token before conversion and the token is turned into "\n"
            // afterwards; any Throwable is logged and the string is returned as far as it was
            // processed.
            value = value.replaceAll(HTML_BREAK_REGEX, "d34647db3db44f87895a51979c48304e");
            return fromHtmlToText(value).replaceAll("d34647db3db44f87895a51979c48304e", "\n");
        } catch (Throwable t) {
            LoggingUtil.e(TAG, "Unable to convert html to string", t);
        }
        return value;
    }


    /**
     * Here we are doing some magic with strings like this VIP klub<br> ponedjeljak - nedjelja : 06:00 - 23:00
     * To fix that we will first replace <br> with some UUID, then convert it and after all replace UUID with new line
     */
    public static String replaceNewLineAndRemoveHtmlSlipSpecific(String value) {
        // Same conversion as replaceNewLineAndRemoveHtml but without the catch, so a failure
        // reaches the caller.
        if (isNullOrEmpty(value)) return value;

        return StringUtils.fromHtmlToText(value.replaceAll(StringUtils.HTML_BREAK_REGEX, "d34647db3db44f87895a51979c48304e"))
                .replaceAll("d34647db3db44f87895a51979c48304e", "\n");
    }


    /**
     * Uses toString() rather than name(), keeping the order of the given array.
     */
    public static <T extends Enum<T>> String[] enumToStringArray(T[] enumValues) {
        String[] stringValues = new String[enumValues.length];
        int i = 0;
        for (Enum<T> e : enumValues) {
            stringValues[i++] = e.toString();
        }

        return stringValues;
    }

    public static String fromHtmlToText(String html) {
        if (isNullOrEmpty(html)) {
            return html;
        }
        // Html.fromHtml(String, int) exists only from API 24, so the one-argument form is used
        // when AndroidUtil.isApiLowerThen24() is true.
        return AndroidUtil.isApiLowerThen24() ? Html.fromHtml(html).toString() : Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    public static String safeReplaceAll(String data, String pattern, String replace) {
        // The whole string is upper-cased before replacing, so the pattern must match upper-case
        // text: ("a-b", "-", "") gives "AB".
        return StringUtils.isNotEmpty(data) ? data.toUpperCase().replaceAll(pattern, replace) : data;
    }

    public static String removeWhitespaces(String s) {
        if (s == null) {
            return null;
        }
        // \s removes spaces, tabs and line breaks alike.
        return s.replaceAll("\\s", "");
    }

    public static String formatBluetoothMacAddress(String macAddress) {
        if (macAddress == null)
            return "";

        // Strings under six characters come back untouched, not upper-cased.
        if (macAddress.length() < 6)
            return macAddress;

        // Hyphens become colons first; only a string with no separator gets a colon after every
        // second character, e.g. "a1b2c3d4e5f6" gives "A1:B2:C3:D4:E5:F6", and an odd length
        // leaves one trailing character.
        macAddress = macAddress.replaceAll("-", ":").trim().toUpperCase();
        if (!macAddress.contains(":")) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < macAddress.length(); i++) {
                sb.append(macAddress.charAt(i));
                if (i % 2 == 1 && i < macAddress.length() - 1) {
                    sb.append(":");
                }
            }
            macAddress = sb.toString();
        }

        return macAddress;
    }

    public static byte[] decodeBase64ToBinary(String str) {
        // NO_WRAP means the encoded form has no line breaks, in both directions.
        return Base64.decode(str, Base64.NO_WRAP);
    }

    public static String encodeBase64FromBinary(byte[] input) {
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }

    public static String encodeBase64(String input) {

        Charset charset = Charset.forName("UTF-8");
        // Null or empty input is passed through; "hi" encodes to "aGk=".
        if (isNullOrEmpty(input)) return input;
        return Base64.encodeToString(input.getBytes(charset), Base64.NO_WRAP);
    }

    public static String decodeBase64(String input) {
        Charset charset = Charset.forName("UTF-8");

        if (isNullOrEmpty(input)) return input;
        return new String(decodeBase64ToBinary(input), charset);
    }

    public static String toNullOrCutToSize(String value, int size) {
        // Blank input gives null; otherwise the value is cut without trimming, so (" ab", 2) gives
        // " a".
        if (isNullOrEmptyTrimed(value)) {
            return null;
        }
        return value.substring(0, Math.min(value.length(), size));

    }

    public static String join(String delimiter, String... values) {
        if (values.length == 0) return "";

        if (delimiter == null) delimiter = "";

        StringBuilder sb = new StringBuilder();

        // The first element is appended as is; later nulls are skipped with their delimiter, so
        // (",", "a", null, "b") gives "a,b".
        sb.append(values[0]);

        for (int i = 1; i < values.length; i++) {
            if(values[i] == null) continue;

            sb.append(delimiter);
            sb.append(values[i]);
        }

        return sb.toString();
    }

    public static String join(String delimiter, List<String> values) {

        return (values == null || values.isEmpty()) ? "" : join(delimiter, values.toArray(new String[]{}));
    }


    public static String joinTaxRsCodes(List<Tax> taxes) {
        if(taxes == null || taxes.isEmpty()) return "";

        List<String> rsCodes = new ArrayList<>();

        for(Tax t : taxes) {
            rsCodes.add(t.getRsCode());
        }

        // Sorting makes the same taxes give the same string in any order, e.g. codes B and A give
        // "A,B".
        Collections.sort(rsCodes);

        return StringUtils.join(",", rsCodes);
    }

    public static String toNonHyphenGuid(String value) {
        if (isNullOrEmpty(value)) return value;

        return value.replaceAll("-", "");
    }

    public static JsonObject convertUrlStringToJson(String input) {
        JsonObject jsonObject = new JsonObject();
        // Dotted keys become nested objects: "a.b=1&a.c=2&d" gives
        // {"a":{"b":"1","c":"2"},"d":null}. Values stay strings, with no URL decoding, and only
        // the text between the first and second '=' is kept.
        String[] paramsArray = input.split("&");
        for(String p: paramsArray) {
            String[] propArray = p.split("=")[0].split("\\.");
            String name = propArray[propArray.length - 1];
            String value = (p.split("=")).length == 1 ? null : p.split("=")[1];
            JsonObject current = jsonObject;
            for(int i = 0; i < propArray.length; i++) {
                String prop = propArray[i];
                if (i == propArray.length - 1) {
                    // An existing leaf is not overwritten, so for a repeated key the first value
                    // wins.
                    if (!current.has(name)) {
                        current.addProperty(name, value);
                    }
                } else {
                    // A primitive already stored under an intermediate name is replaced by an
                    // object, so "a=1&a.b=2" ends as {"a":{"b":"2"}}.
                    if (!current.has(prop) || !current.get(prop).isJsonObject()) {
                        current.add(prop, new JsonObject());
                    }
                    current = current.getAsJsonObject(prop);
                }
            }
        }
        return jsonObject;
    }

}
