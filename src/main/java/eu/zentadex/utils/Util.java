package eu.zentadex.utils;

import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.intern.Base64;
import eu.zentadex.intern.XmlUtils;

import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Misc utils
 * 
 */
public class Util {

	/**
	 * Rounds amount to 2 decimal places
	 */
	public static Double roundAmount(Double value) {
		// Null in, null out. Rounding goes through the text from formatAmount, so the result
		// equals what formatAmount prints.
		return value == null ? null : Double.parseDouble(Util.formatAmount(value));
	}

	/**
	 * Rounds amount to 'decimalPlaces' number of decimal places
	 */
	public static Double roundAmount(Double amount, int decimalPlaces) {
		return amount == null ? null : Double.parseDouble(Util.formatAmount(amount, decimalPlaces));
	}

	/**
	 * Format amount to 2 decimal places
	 */
	public static String formatAmount(Double amount) {
		if (amount == null)
			return null;

		// "#0" keeps at least one integer digit and there is no grouping. For example 0.5 gives
		// "0.50" and 12.3456 gives "12.35".
		String mask = "#0.00";
		// Locale.ENGLISH fixes '.' as the decimal separator, so roundAmount can read the text back
		// with Double.parseDouble.
		DecimalFormat decimalFormat = new DecimalFormat(mask, new DecimalFormatSymbols(Locale.ENGLISH));
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		return decimalFormat.format(amount);
	}

	/**
	 * Format amount to 'decimalPlaces' number of decimal places
	 */
	public static String formatAmount(Double amount, int decimalPlaces) {
		if (amount == null)
			return null;

		// decimalPlaces must be 0 to 20, or substring throws StringIndexOutOfBoundsException. With
		// 3 the mask is "#0.000".
		String mask = "#0." + "00000000000000000000".substring(0, decimalPlaces);
		DecimalFormat decimalFormat = new DecimalFormat(mask, new DecimalFormatSymbols(Locale.ENGLISH));
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

		return decimalFormat.format(amount);
	}

	/**
	 * Parse amount String to Double and round to 2 decimals
	 * 
	 * @throws IllegalArgumentException
	 */
	public static Double parseAmount(String amount) throws IllegalArgumentException {
		if (amount == null)
			return null;

		// NumberFormatException from Double.parseDouble is an IllegalArgumentException, which is
		// why the throws clause names it.
		return roundAmount(Double.parseDouble(amount));
	}

	/**
	 * Parse amount String to Double and round to given number of decimals
	 * 
	 * @throws IllegalArgumentException
	 */
	public static Double parseAmount(String amount, int decimalPlaces) throws IllegalArgumentException {
		if (amount == null)
			return null;

		return roundAmount(Double.parseDouble(amount), decimalPlaces);
	}

	public static Double parseDouble(String amount) throws IllegalArgumentException {
		if (amount == null)
			return null;

		return Double.parseDouble(amount);
	}

	/**
	 * Returns a hex encoded string of the given byte array.
	 */
	public static String asHex(byte[] bytes) {
		return Util.asHex(bytes, true);
	}

	public static String asHex(byte[] bytes, boolean isUpperCase) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Formatter prints a Byte as unsigned, so -1 gives "FF" or "ff". Every byte yields
			// exactly two characters, and a null array throws NullPointerException.
			sb.append(String.format(isUpperCase ? "%02X" : "%02x", b));
		}
		return sb.toString();
	}

	public static byte[] md5Digest(byte[] bytes) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return digest.digest(bytes);
		} catch (Exception e) {
			// Wraps the checked NoSuchAlgorithmException so callers need no try block.
			throw new RuntimeException(e);
		}
	}

	public static byte[] sha1Digest(byte[] bytes) {
		return digest("SHA-1", bytes);
	}

	public static byte[] sha256Digest(byte[] bytes) {
		return digest("SHA-256", bytes);
	}

	private static byte[] digest(String alg, byte[] bytes) {
		try {
			MessageDigest digest = MessageDigest.getInstance(alg);
			return digest.digest(bytes);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * Returns base64 encoded string of given byte array.
	 */
	public static String base64encode(byte[] input) {
		return Base64.encode(input, true);
	}

	/**
	 * Returns base64 encoded string of given byte array.
	 */
	public static String base64encode(byte[] input, boolean lineBreaks) {
		return Base64.encode(input, lineBreaks);
	}

	/**
	 * Returns base64 encoded string of given byte array.
	 */
	public static String base64encode(byte[] input, int lineLength) {
		return Base64.encode(input, lineLength);
	}

	/**
	 * Decodes given base64encoded string.
	 * 
	 * @throws IllegalArgumentException
	 */
	public static byte[] base64decode(String encoded) throws IllegalArgumentException {
		return Base64.decode(encoded);
	}

	/**
	 * Merges two byte arrays
	 */
	public static byte[] mergeArrays(byte[] arr1, byte[] arr2) {
		// The result is arr1 followed by arr2, and both must be non-null.
		byte[] arr = new byte[arr1.length + arr2.length];

		System.arraycopy(arr1, 0, arr, 0, arr1.length);
		System.arraycopy(arr2, 0, arr, arr1.length, arr2.length);

		return arr;
	}

	public static <T> T xmlToObject(String xml, Class<T> clazz) throws ObjectConversionException {
		return XmlUtils.xmlToObject(xml, clazz);
	}

	public static String objectToXml(Object object) throws ObjectConversionException {
		return objectToXml(object, 0);
	}

	public static String objectToXml(Object object, int indent) throws ObjectConversionException {
		return XmlUtils.objectToXml(object, indent);
	}

	public static String ensureXmlHeader(String xml) {
		return XmlUtils.ensureHeader(xml);
	}

}
