package eu.zentadex.si.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates of the SI service: XML dates as "yyyy-MM-dd"; date-times as written on the invoice and in the
 * protected ID (ZOI), "dd.MM.yyyy'T'HH:mm:ss" (the ZOI uses a space instead of the 'T').
 */
public class DateUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATETIME_FORMAT = "dd.MM.yyyy'T'HH:mm:ss";

    public static String formatDate(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    public static String formatDateTime(Date date) {
        return date == null ? null : new SimpleDateFormat(DATETIME_FORMAT).format(date);
    }

    public static Date parseDate(String date) throws IllegalArgumentException {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Parses "dd.MM.yyyy HH:mm:ss", with a space or a 'T' between date and time.
     */
    public static Date parseDateTime(String date) throws IllegalArgumentException {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATETIME_FORMAT.replace("'T'", " ")).parse(date.replace('T', ' '));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
