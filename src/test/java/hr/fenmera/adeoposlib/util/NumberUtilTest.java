/*
 * Checks NumberUtil's money rounding, dot-decimal formatting and lenient parsing of entered
 * amounts.
 */
package hr.fenmera.adeoposlib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberUtilTest {

    @Test
    public void moneyRoundsHalfUpOnTheDecimalValue() {
        // The double nearest 1.005 is slightly below it, so 1.01 comes out only if the decimal
        // form is rounded half up.
        assertEquals(1.01, NumberUtil.round2(1.005), 0);
        assertEquals(-1.01, NumberUtil.round2(-1.005), 0);
        assertEquals(2.68, NumberUtil.round(2.675, 2), 0);
    }

    @Test
    public void amountForRequestsHasDotAndNoGrouping() {
        assertEquals("1234.50", NumberUtil.formatAsDecimalWithDotSeparator(1234.5));
    }

    @Test
    public void enteredAmountParsesWithCommaOrFallsBackToDefault() {
        assertEquals(12.5, NumberUtil.valueOfDoubleWithDefault(" 12,5 ", 0), 0);
        // "12x" is not a number, so the given default 7 is returned.
        assertEquals(7, NumberUtil.valueOfDoubleWithDefault("12x", 7), 0);
    }
}
