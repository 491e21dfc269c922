/*
 * Maps XML node text to Boolean for the Simple XML framework using 0 and 1, with a missing value
 * read and written as null.
 */
package eu.zentadex.al.model.adapters;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class BooleanAdapter implements Converter<Boolean> {

    public BooleanAdapter() {
    }

    @Override
    public Boolean read(InputNode node) throws IllegalArgumentException {
        String str;
        try {
            str = node.getValue();
            if(str == null)
                return null;

            if("0".equals(str)) {
                return Boolean.FALSE;
            }

            if("1".equals(str)) {
                return Boolean.TRUE;
            }
        } catch(Exception e) {
            throw new IllegalArgumentException(e);
        }

        // Reached for any text other than exactly 0 or 1, so values such as true, TRUE or 01 are
        // rejected.
        throw new IllegalArgumentException("Not a boolean value: " + str);
    }

    @Override
    public void write(OutputNode node, Boolean value) {
        node.setValue(value == null ? null : value.booleanValue() ? "1" : "0");
    }

}
