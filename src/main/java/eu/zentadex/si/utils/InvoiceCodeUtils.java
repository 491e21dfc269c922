package eu.zentadex.si.utils;

import eu.zentadex.code.CodeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InvoiceCodeUtils {
	/**
	 * One formatter per thread, because SimpleDateFormat is not thread-safe.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyMMddHHmmss");
        }
	};

	/**
	 * Vrne podatke kode racuna, sestavljene iz podane sifre ali oznake MS subjekta, oznake naprave ali stevca prejetih racunov ter datuma in casa izdaje racuna, z dodano mod10 kontrolno stevko.
	 * 
	 * @param msId Maticna stevilka subjekta ali sifra subjekta
	 * @param opsId Oznaka poslovnega prostora ali števec prejetih računov
	 * @param dateTime Datum in cas izdaje racuna
	 * @return podatki kode z mod10 kontrolno stevko na koncu
	 */
	public static String data(String msId, String opsId, Date dateTime) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(CodeUtils.prefixWithZeros(CodeUtils.hexToDecimal(msId), 39));
		sb.append(CodeUtils.prefixWithZeros(opsId, 8));
		// Formatted in the JVM default time zone.
		sb.append(dateFormat.get().format(dateTime));
		sb.append(CodeUtils.mod10Sum(sb));
		
		return sb.toString();
	}
}
