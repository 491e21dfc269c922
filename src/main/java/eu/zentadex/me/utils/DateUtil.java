/*
 * Formats and parses yyyy-MM-dd dates and date-times with a time zone offset. The static block
 * picks the offset pattern once and sets the colon flag when that pattern prints the offset
 * without a colon. formatDateTime then inserts the colon and parseDateTime removes it, so an
 * offset such as +01:00 is written and read the same way under either pattern. Each method maps
 * null to null and builds a new SimpleDateFormat per call, so no formatter instance is shared
 * between threads.
 */
package eu.zentadex.me.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static final String DATETIME_FORMAT;
    public static final boolean ANDROID_FORMAT_COLON_FIX;

    static {
        String datetimeFormat = "yyyy-MM-dd'T'HH:mm:ssXXX";
        boolean colonFix = false;

        // Creating the formatter is only a probe: the constructor throws IllegalArgumentException
        // when the runtime does not support the X pattern letter.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(datetimeFormat);
        } catch (IllegalArgumentException ex) {
            // pattern XXX not supported, fall back to ZZZZZ and check whether it prints the colon
            datetimeFormat = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

            SimpleDateFormat sdf = new SimpleDateFormat(datetimeFormat);
            String result = sdf.format(new Date());
            // The third-last character is ':' only for an offset like +01:00; +0100 sets the flag.
            colonFix = result.charAt(result.length() - 3) != ':';
        }

        DATETIME_FORMAT = datetimeFormat;
        ANDROID_FORMAT_COLON_FIX = colonFix;
    }

    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        return sdf.format(date);
    }

    public static String formatDateTime(Date date) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT);
        String result = sdf.format(date);

        if (ANDROID_FORMAT_COLON_FIX) {
            // insert the missing colon in the time zone designator "+XX00" -> "+XX:00"
            result = new StringBuilder(result.substring(0, result.length() - 2))
                    .append(":").append(result.substring(result.length() - 2)).toString();
        }

        return result;
    }

    /**
     * parse may stop before the end of the text, so trailing content such as a time part is
     * ignored; unparseable text becomes IllegalArgumentException.
     */
    public static Date parseDate(String str) throws IllegalArgumentException {
        if (str == null) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

        try {
            return sdf.parse(str);
        } catch (ParseException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public static Date parseDateTime(String str) throws IllegalArgumentException {
        if (str == null) {
            return null;
        }

        // The quoted 'T' in the pattern becomes a quoted space and every 'T' in the input becomes
        // a space, so either separator is accepted.
        SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT.replace('T', ' '));

        String s = str.replace('T', ' ');

        if (ANDROID_FORMAT_COLON_FIX) {
            // remove the colon from the time zone designator "+XX:00" -> "+XX00"
            int len = s.length();
            if (s.charAt(len - 3) == ':') {
                s = new StringBuilder(s.substring(0, len - 3)).append(s.substring(len - 2)).toString();
            }
        }

        try {
            return sdf.parse(s);
        } catch (ParseException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
