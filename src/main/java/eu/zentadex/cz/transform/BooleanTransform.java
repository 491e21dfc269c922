package eu.zentadex.cz.transform;

import org.simpleframework.xml.transform.Transform;

/**
 * Reads all four xs:boolean lexical forms and writes only the canonical words.
 */
public class BooleanTransform implements Transform {

    /**
     * @param value XML data as type of "{@code xs:boolean}"
     * @return The boolean parsed from XML data
     * @throws IllegalArgumentException If {@code value} is none of
     *                                  "{@code 0}", "{@code false}",
     *                                  "{@code 1}" and "{@code true}".
     */
    public Boolean readBoolean(String value) {
        // Null passes through in both directions, so an absent optional attribute stays absent.
        if (value == null) {
            return null;
        } else if ("0".equals(value) || "false".equals(value)) {
            return Boolean.FALSE;
        } else if ("1".equals(value) || "true".equals(value)) {
            return Boolean.TRUE;
        } else {
            throw new IllegalArgumentException("Not a boolean value: " + value);
        }
    }

    /**
     * @param value The boolean
     * @return The boolean's string representation as type of
     * "{@code xs:boolean}"
     */
    public String writeBoolean(Boolean value) {
        // Output is always "true" or "false", never "1" or "0", even when the input used digits.
        return value == null ? null : value ? "true" : "false";
    }

    @Override
    public Object read(String value) throws Exception {
        return readBoolean(value);
    }

    @Override
    public String write(Object value) throws Exception {
        return writeBoolean((Boolean) value);
    }

}
