/*
 * Maps XML text "0" and "1" to Boolean false and true for Simple XML, passing null through in both
 * directions.
 */
package eu.zentadex.me.model.adapters;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class BooleanAdapter implements Converter<Boolean> {

    @Override
    public Boolean read(InputNode inputNode) throws IllegalArgumentException {

        String str = null;

        try {
            str = inputNode.getValue();

            // A missing value yields null; any text other than exactly "0" or "1", such as "true"
            // or " 1", falls through to the exception after the try.
            if (str == null) {
                return null;
            }

            if ("0".equals(str)) {
                return Boolean.FALSE;
            }

            if ("1".equals(str)) {
                return Boolean.TRUE;
            }

        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }

        throw new IllegalArgumentException("Not a boolean value: " + str);
    }

    @Override
    public void write(OutputNode outputNode, Boolean bval) {
        outputNode.setValue(bval == null ? null : bval ? "1" : "0");
    }
}
