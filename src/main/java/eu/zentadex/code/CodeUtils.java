package eu.zentadex.code;

import java.math.BigInteger;

/**
 * Helpers for the numeric codes printed on receipts (QR / bar code data).
 */
public class CodeUtils {

	/**
	 * Decimal representation of a hexadecimal number.
	 */
	public static String hexToDecimal(String hex) {
		return new BigInteger(hex, 16).toString();
	}

	/**
	 * Left pads the value with zeros up to the given length.
	 */
	public static String prefixWithZeros(String value, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = value.length(); i < length; i++) {
			sb.append('0');
		}
		return sb.append(value).toString();
	}

	/**
	 * Control digit: the sum of all digits modulo 10.
	 */
	public static int mod10Sum(CharSequence digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++) {
			sum += Character.digit(digits.charAt(i), 10);
		}
		return sum % 10;
	}
}
