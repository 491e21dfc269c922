/*
 * Converts java.util.Date values to and from the SI service's date-time text for the Simple XML
 * framework, in the JVM's default time zone and with no zone suffix.
 */
package eu.zentadex.si.model.adapters;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * XML date-time of the SI service (xs:dateTime in local time, "yyyy-MM-dd'T'HH:mm:ss").
 */
public class DateTimeAdapter implements Converter<Date> {

	public static final String XML_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

	@Override
	public Date read(InputNode node) throws IllegalArgumentException {
		// Builds a new SimpleDateFormat on each call because that class is not thread-safe. An
		// absent value reads as null, and unparsable text becomes an IllegalArgumentException
		// wrapping the cause.
		try {
			String value = node.getValue();
			return value == null ? null : new SimpleDateFormat(XML_DATETIME_FORMAT).parse(value);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void write(OutputNode node, Date date) {
		// A null date writes a null value instead of failing.
		node.setValue(date == null ? null : new SimpleDateFormat(XML_DATETIME_FORMAT).format(date));
	}

}
