package hr.fenmera.adeoposlib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Rounding of amounts (half up, on the decimal value) and their text forms: with a dot for machines (requests, edit
 * fields) and with the device's separators for people (screen, printer).
 */
public class NumberUtil {

    private static final int DEFAULT_DECIMALS = 2;

    /** The value rounded half up to the number of decimals, taken as the decimal it prints as (1.005 gives 1.01). */
    public static double round(double value, int decimals) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    public static double round2(double value) {
        return round(value, 2);
    }

    public static double round3(double value) {
        return round(value, 3);
    }

    /** Amount in kuna converted to euro at the fixed conversion rate. */
    public static double knToEur(double kn) {
        return round2(kn / Constants.KN_TO_EUR_CONVERSION_FACTOR);
    }

    /** Amount in euro converted to kuna at the fixed conversion rate. */
    public static double eurToKn(double eur) {
        return round2(eur * Constants.KN_TO_EUR_CONVERSION_FACTOR);
    }

    /** "1234.50": two decimals, dot separator, no grouping. */
    public static String formatAsDecimalWithDotSeparator(double value) {
        return formatAsDecimalWithDotSeparator(value, DEFAULT_DECIMALS);
    }

    public static String formatAsDecimalWithDotSeparator(double value, int decimals) {
        return format(value, decimals, false, DecimalFormatSymbols.getInstance(Locale.US));
    }

    public static String formatAsDecimalWithDotSeparatorWithoutGrouping(double value) {
        return formatAsDecimalWithDotSeparator(value, DEFAULT_DECIMALS);
    }

    /** Amount for the Slovak eKasa: two decimals, dot separator. */
    public static String formatSkNumber(double value) {
        return formatAsDecimalWithDotSeparator(value, DEFAULT_DECIMALS);
    }

    /** "1,234.50" in the device's locale: two decimals, grouping; no value (e.g. an item the warehouse doesn't stock), blank. */
    public static String formatAsDecimalWithLocaleSeparator(Double value) {
        return value == null ? "" : format(value, DEFAULT_DECIMALS, true, DecimalFormatSymbols.getInstance());
    }

    public static String formatAsDecimalWithLocaleSeparator(double value, int decimals) {
        return format(value, decimals, true, DecimalFormatSymbols.getInstance());
    }

    public static String formatAsDecimalWithLocaleSeparatorWithoutGrouping(double value) {
        return formatAsDecimalWithLocaleSeparatorWithoutGrouping(value, DEFAULT_DECIMALS);
    }

    public static String formatAsDecimalWithLocaleSeparatorWithoutGrouping(double value, int decimals) {
        return format(value, decimals, false, DecimalFormatSymbols.getInstance());
    }

    public static String formatAsPositiveDecimalWithLocaleSeparatorWithoutGrouping(double value) {
        return formatAsDecimalWithLocaleSeparatorWithoutGrouping(Math.abs(value));
    }

    /** The text as a number ("12,5" and "12.5" alike); the default when it is empty or not a number. */
    public static double valueOfDoubleWithDefault(String text, double defaultValue) {
        try {
            return Double.parseDouble(text.trim().replace(',', '.'));
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int valueOfIntWithDefault(String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    private static String format(double value, int decimals, boolean grouping, DecimalFormatSymbols symbols) {
        StringBuilder pattern = new StringBuilder(grouping ? "#,##0" : "0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat decimalFormat = new DecimalFormat(pattern.toString(), symbols);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(BigDecimal.valueOf(value));
    }
}
