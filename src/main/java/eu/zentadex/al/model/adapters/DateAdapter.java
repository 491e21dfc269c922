/*
 * Converts XML node text to and from java.util.Date for the Simple XML framework, leaving the date
 * format to DateUtil.
 */
package eu.zentadex.al.model.adapters;

import eu.zentadex.al.utils.DateUtil;

import java.util.Date;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class DateAdapter implements Converter<Date> {

	public DateAdapter() {
	}

	@Override
	public Date read(InputNode node) throws IllegalArgumentException {
		// Failures from reading or parsing are rewrapped as IllegalArgumentException with the
		// original cause kept.
		try {
			return DateUtil.parseDate(node.getValue());
		} catch(Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void write(OutputNode node, Date value) {
		node.setValue(DateUtil.formatDate(value));
	}

}
