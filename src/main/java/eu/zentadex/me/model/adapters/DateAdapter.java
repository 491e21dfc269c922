/*
 * Converts XML text to and from a date-only Date for Simple XML through DateUtil.parseDate and
 * DateUtil.formatDate, which use the yyyy-MM-dd pattern and map null to null.
 */
package eu.zentadex.me.model.adapters;

import eu.zentadex.me.utils.DateUtil;

import java.util.Date;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class DateAdapter implements Converter<Date> {

    @Override
    public Date read(InputNode inputNode) throws IllegalArgumentException {
        // Any failure, including an unparseable date, surfaces as IllegalArgumentException.
        try {
            return DateUtil.parseDate(inputNode.getValue());
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    @Override
    public void write(OutputNode outputNode, Date date) {
        outputNode.setValue(DateUtil.formatDate(date));
    }
}
