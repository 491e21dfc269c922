package hr.fenmera.adeoposlib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Current date and time, date arithmetic and the conversion of dates to and from text.
 */
public class DateTimeUtil {

    private static final String LOCALIZED_DATE = "dd.MM.yyyy.";
    private static final String LOCALIZED_TIME = "HH:mm:ss";
    private static final String LOCALIZED_DATE_TIME = LOCALIZED_DATE + " " + LOCALIZED_TIME;

    public static Date getCurrentDateTime() {
        return new Date();
    }

    public static String getCurrentDateTime(DateTimeFormat format) {
        return getDate(getCurrentDateTime(), format);
    }

    public static String getCurrentDate(DateTimeFormat format) {
        return getDate(getCurrentDateTime(), format);
    }

    public static Date getCurrentDateTimeNoMiliseconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getCurrentDateMidnight() {
        return removeTime(getCurrentDateTime());
    }

    public static Date getCurrentMonthStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getCurrentDateMidnight());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static Date getCurrentYearStart() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getCurrentDateMidnight());
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

    public static int getCurrentYear() {
        return getYearFromDate(getCurrentDateTime());
    }

    public static int getYearFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    public static boolean isDateFromCurrentYear(Date date) {
        return date != null && getYearFromDate(date) == getCurrentYear();
    }

    /** The date at midnight (start of its day). */
    public static Date removeTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Midnight at the start of the day after the date. */
    public static Date getMidnightNextDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(removeTime(date));
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    public static Date addSecondsToDate(Date date, int seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }

    /** Date at midnight; month counts from 0 as in Calendar and DatePicker. */
    public static Date instantiateDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    /** Today at the given hour and minute. */
    public static Date getTodayWithTimeSet(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getCurrentDateMidnight());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTime();
    }

    /** The day of the first date at the time of the second. */
    public static Date mergeDateTime(Date date, Date time) {
        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, timeCalendar.get(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, timeCalendar.get(Calendar.MILLISECOND));
        return calendar.getTime();
    }

    /** Whole days from the second date to the first. */
    public static long getDayDifference(Date date1, Date date2) {
        return TimeUnit.MILLISECONDS.toDays(date1.getTime() - date2.getTime());
    }

    public static boolean dateTimeDiffIsLessThan(Date date1, Date date2, int minutes) {
        return Math.abs(date1.getTime() - date2.getTime()) < TimeUnit.MINUTES.toMillis(minutes);
    }

    /** True when the time zone (its id) has other rules (offset, daylight saving) than the device's. */
    public static boolean timeZoneRulesDifferentThanDefault(String timeZoneId) {
        return !TimeZone.getTimeZone(timeZoneId).hasSameRules(TimeZone.getDefault());
    }

    /** The date as text in the format; null for no date. */
    public static String getDate(Date date, DateTimeFormat format) {
        return date == null ? null : new SimpleDateFormat(format.getFormat()).format(date);
    }

    /**
     * The text as a date in the format (device time zone), read from its start; null when there is no text or it
     * does not start with such a date.
     */
    public static Date parseDateTime(String text, DateTimeFormat format) {
        return parseDateTime(text, format, TimeZone.getDefault());
    }

    public static Date parseDateTime(String text, DateTimeFormat format, TimeZone timeZone) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(format.getFormat());
        dateFormat.setTimeZone(timeZone);
        dateFormat.setLenient(false);
        try {
            return dateFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Date for the screen; for print (forPrint) always day.month.year. */
    public static String getLocalizedDate(Date date, boolean forPrint) {
        if (forPrint) {
            return new SimpleDateFormat(LOCALIZED_DATE).format(date);
        }
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(date);
    }

    public static String getLocalizedTime(Date date) {
        return new SimpleDateFormat(LOCALIZED_TIME).format(date);
    }

    public static String getLocalizedDateTime(Date date) {
        return new SimpleDateFormat(LOCALIZED_DATE_TIME).format(date);
    }

    public static String getLocalizedCurrentDate(boolean forPrint) {
        return getLocalizedDate(getCurrentDateTime(), forPrint);
    }

    public static String getLocalizedCurrentTime() {
        return getLocalizedTime(getCurrentDateTime());
    }

    public static String getLocalizedCurrentDateTime() {
        return getLocalizedDateTime(getCurrentDateTime());
    }
}
