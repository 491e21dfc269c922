/*
 * Converts date-time fields with DateUtil, the same formatter that renders the timestamp in the
 * signed validation-code text, so both share one format.
 */
package eu.zentadex.sk.intern.transforms;

import eu.zentadex.sk.utils.DateUtil;

import java.util.Date;

import org.simpleframework.xml.transform.Transform;

/**
 * Simple Date&Time transformer for the Simple framework
 */
public class DateTimeTransform implements Transform<Date> {

	@Override
	public Date read(String value) {
		return DateUtil.parseDateTime(value);
	}

	@Override
	public String write(Date value) {
		return DateUtil.formatDateTime(value);
	}

}
