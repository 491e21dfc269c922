/*
 * Input checks for forms: numeric parse tests, format checks for several tax and personal
 * identifiers, GTIN length, and validators that return a localized message from Context resources
 * or null when the value passes. The parse-based checks catch the parse or cast exception and
 * report false instead. The discount bounds are public static fields read on every
 * validateDiscountPercent call, so changing them affects all later checks.
 */
package hr.fenmera.adeoposlib.util;

import android.content.Context;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeoposlib.model.BasicData;

import java.util.Arrays;
import java.util.Collection;

public class ValidationUtil {

    public static int discountMin = 0;
    public static int discountMax = 100;

    /**
     * Double.parseDouble also accepts forms such as "1e3", "NaN" and " 2 "; null fails through the
     * caught exception.
     */
    public static boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public static boolean isNumberAndNotZero(String value) {
        try {
            return Double.parseDouble(value) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A non-String argument fails through the caught ClassCastException, and "3000000000" fails as
     * out of int range.
     */
    public static boolean isInteger(Object value) {
        try {
            Integer.parseInt((String) value);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * "0" gives true, "-1" gives false.
     */
    public static boolean isIntAndNotNegative(Object value) {
        try {
            return Integer.parseInt((String) value) >= 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static <T> boolean IsNullOrEmpty(Collection<T> arrayList) {
        return arrayList == null || arrayList.isEmpty();
    }

    public static boolean validOIB(String oib) {

        if (oib.length() != 11) {
            return false;
        }

        try {
            Long.parseLong(oib);
        } catch (NumberFormatException e) {
            return false;
        }

        // ISO 7064 MOD 11,10 check digit
        int sum = 10;
        // Starting at 10, each digit is added mod 10 (0 becomes 10), then doubled mod 11; e.g. a
        // first digit 7 gives (10+7)%10 = 7, then 7*2%11 = 3 carried on.
        for (int i = 0; i < 10; ++i) {
            sum = (sum + Integer.parseInt(oib.substring(i, i + 1))) % 10;
            if (sum == 0) {
                sum = 10;
            }
            sum = (sum * 2) % 11;
        }

        // The sum stays within 1..10, so 11 - sum is 1..10 and 10 maps to check digit 0.
        int lastDigit = 11 - sum;
        if (lastDigit == 10) {
            lastDigit = 0;
        }

        return lastDigit == Integer.parseInt(oib.substring(10));
    }


    public static boolean validJMBG(String JMBG) {
        // Only length and ASCII digits are checked here, as in the two methods below.
        return JMBG.length() == 13 && StringUtils.isAllDigits(JMBG);
    }

    public static boolean validTIN(String TIN) {
        return (TIN.length() == 8 || TIN.length() == 13) && StringUtils.isAllDigits(TIN);
    }

    public static boolean validRsPIB(String PIB) {
        return PIB.length() == 9 && StringUtils.isAllDigits(PIB);
    }

    public static boolean validGTIN(String code) {
        if (StringUtils.isNullOrEmptyTrimed(code)) {
            return false;
        }

        code = code.trim();
        // Any characters pass if the trimmed length is 8 to 14, e.g. " ABCDEFGH ".
        return code.length() >= 8 && code.length() <= 14;
    }

    public static String validateDiscountPercent(double discount, Context context, BasicData basicData) {

        // Montenegro companies reject discountMax itself while others accept it: with the
        // defaults, 100 fails only in Montenegro and -1 fails everywhere. Each message receives
        // the bound as its format argument.
        if (discount < discountMin || (basicData.isCompanyInMontenegro() && discount >= discountMax) || (!basicData.isCompanyInMontenegro() && discount > discountMax)) {
            if (discount < discountMin) {
                return context.getString(R.string.msg_discount_less_then_error, discountMin);
            }

            if (basicData.isCompanyInMontenegro() && discount >= discountMax) {
                return context.getString(R.string.msg_discount_greater_or_equal_error, discountMax);
            }

            if (!basicData.isCompanyInMontenegro() && discount > discountMax) {
                return context.getString(R.string.msg_discount_greater_then_error, discountMax);
            }
        }

        return null;
    }

    /**
     * @return - Null if partner data is valid, message otherwise
     */
    public static String validatePartner(String partner, Context context) {
        // A lone comma, even with spaces around it, counts as a missing name.
        if (StringUtils.isNullOrEmpty(partner) || partner.trim().equalsIgnoreCase(",")) {
            return context.getString(R.string.msg_partner_no_name_error);
        }

        return null;
    }

    /**
     * @return - Null if table name is valid, message otherwise
     */
    public static String validateTable(String table, Context context) {
        if (StringUtils.isNullOrEmpty(table)) {
            return context.getString(R.string.msg_table_no_name_error);
        }

        return null;
    }

    /**
     * @return - Null if table count is valid, message otherwise
     */
    public static String validateTables(String name, String count, Context context) {
        if (StringUtils.isNullOrEmpty(count)) {
            return context.getString(R.string.msg_table_count_empty_error);
        }

        // Accepts integers 0 to 100 inclusive; parseInt does not trim, so " 5" is rejected.
        if (!isInteger(count) || !(Integer.valueOf(count) >= 0 && Integer.valueOf(count) <= 100)) {
            return context.getString(R.string.msg_table_count_error);
        }

        return null;
    }

    public static String validateBuyerNote(String buyerNote, Context context) {
        if (!validateBuyerNote(buyerNote)) {
            return context.getString(R.string.buyer_note_validation_error);
        }

        return null;
    }

    public static boolean validateBuyerNote(String buyerNote) {
        buyerNote = StringUtils.removeWhitespaces(buyerNote);

        String[] validPrefixes = {"10:", "11:", "20:", "21:", "30:", "31:", "32:", "33:", "40:"};

        // Whitespace is removed first, so "10 : abc" becomes "10:abc" and passes; the minimum
        // length of 4 requires text after the three-character prefix, so "10:" fails.
        return buyerNote.length() >= 4 && Arrays.asList(validPrefixes).contains(buyerNote.substring(0, 3));
    }
}
