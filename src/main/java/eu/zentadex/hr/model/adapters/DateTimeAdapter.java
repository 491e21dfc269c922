/*
 * Simple XML converter that reads and writes a Date as text through the Croatian DateUtil. It
 * applies only where a field names it with @Convert and the Persister uses an AnnotationStrategy.
 */
package eu.zentadex.hr.model.adapters;

import eu.zentadex.hr.utils.DateUtil;

import java.util.Date;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class DateTimeAdapter implements Converter<Date> {

    @Override
    public Date read(InputNode node) throws IllegalArgumentException {
        try {
            return DateUtil.parseDateTime(node.getValue());
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    @Override
    public void write(OutputNode node, Date value) {
        node.setValue(DateUtil.formatDateTime(value));
    }

}
