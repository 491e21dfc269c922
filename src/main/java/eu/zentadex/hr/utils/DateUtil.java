/*
 * Converts between Date values and day-first strings, with or without a time of day. Every method
 * returns null for null input, and both parsers turn a ParseException into an
 * IllegalArgumentException.
 */
package eu.zentadex.hr.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    public static final String DATE_FORMAT = "dd.MM.yyyy";
    public static final String DATETIME_FORMAT = "dd.MM.yyyy'T'HH:mm:ss";

    public static String formatDate( Date date ) {
        if ( date == null ) {
            return null;
        }
        // A new SimpleDateFormat is created on each call because instances are not thread-safe,
        // and that keeps these static methods usable from several threads.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        return sdf.format(date);
    }

    public static String formatDateTime( Date date ) {
        if ( date == null ) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT);
        return sdf.format(date);
    }

    public static Date parseDate( String date ) throws IllegalArgumentException {
        if ( date == null ) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        try {
            return sdf.parse(date);
        } catch ( ParseException e ) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Date parseDateTime( String date ) throws IllegalArgumentException {
        if ( date == null ) {
            return null;
        }
        // The literal T is turned into a space in both the pattern and the input, so
        // "05.03.2013T14:30:00" and "05.03.2013 14:30:00" both parse to the same instant.
        SimpleDateFormat sdf = new SimpleDateFormat(DATETIME_FORMAT.replace('T',' '));
        try {
            return sdf.parse(date.replace('T',' '));
        } catch ( ParseException e ) {
            throw new IllegalArgumentException(e);
        }
    }

}
