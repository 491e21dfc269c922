package hr.fenmera.adeopos.helper;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets into a text field only a decimal number (with a dot) of at most the given number of decimals; a minus sign
 * only when negative numbers are allowed.
 */
public class DecimalFilter implements InputFilter {

    private final Pattern pattern;

    public DecimalFilter(int numberOfDecimals, boolean positiveOnly) {
        String sign = positiveOnly ? "" : "-?";
        String decimals = numberOfDecimals > 0 ? "(\\.[0-9]{0," + numberOfDecimals + "})?" : "";
        pattern = Pattern.compile("^" + sign + "[0-9]*" + decimals + "$");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return pattern.matcher(result).matches() ? null : dest.subSequence(dstart, dend);
    }
}
