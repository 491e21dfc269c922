package eu.zentadex.cz.transform;

import eu.zentadex.cz.utils.DateUtil;

import java.util.Date;

import org.simpleframework.xml.transform.Transform;

/**
 * Both directions go through DateUtil, the same parser RequestHeader's string constructor uses.
 */
public class DateTimeTransform implements Transform {

    /**
     * @param value XML data as type of "{@code xs:dateTime}"
     * @return The date parsed from XML data
     */
    public Date readDateTime(String value) {
        return DateUtil.parseDateTime(value);
    }

    /**
     * @param value The date
     * @return The date's string representation as type of
     * "{@code xs:dateTime}"
     */
    public String writeDateTime(Date value) {
        return DateUtil.formatDateTime(value);
    }

    @Override
    public Object read(String value) throws Exception {
        return readDateTime(value);
    }

    @Override
    public String write(Object value) throws Exception {
        // Any value that is not a Date fails here with a ClassCastException.
        return writeDateTime((Date) value);
    }

}
