/*
 * Converts Date fields to and from XML text, delegating formatting and parsing to DateUtil.
 */
package eu.zentadex.si.model.adapters;

import eu.zentadex.si.utils.DateUtil;

import java.util.Date;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class DateAdapter implements Converter<Date> {

	@Override
	public Date read(InputNode node) throws IllegalArgumentException {
			// Parse failures are wrapped in IllegalArgumentException, so callers see one exception
			// type.
			try {
				return DateUtil.parseDate(node.getValue());
			} catch(Exception e) {
				throw new IllegalArgumentException(e);
			}
	}

	@Override
	public void write(OutputNode node, Date date) {
		node.setValue(DateUtil.formatDate(date));
	}

}
