package eu.zentadex.cz.transform;

import eu.zentadex.utils.Util;

import org.simpleframework.xml.transform.Transform;

/**
 * Converts amount attributes to and from xs:decimal text through Util.
 */
public class AmountTransform implements Transform {

    /**
     * @param value XML data as type of "{@code xs:decimal}"
     * @return The amount parsed from XML data
     */
    public Double readAmount(String value) {
        return Util.parseAmount(value);
    }

    /**
     * @param value The amount
     * @return The amount's string representation as type of
     * "{@code xs:decimal}"
     */
    public String writeAmount(Double value) {
        return Util.formatAmount(value);
    }

    @Override
    public Object read(String value) throws Exception {
        return readAmount(value);
    }

    @Override
    public String write(Object value) throws Exception {
        // Any value that is not a Double fails here with a ClassCastException.
        return writeAmount((Double) value);
    }

}
