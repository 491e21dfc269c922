/*
 * Converts UUID values to and from their standard string form in XML element text for Simple XML.
 */
package eu.zentadex.hr.model.adapters;

import java.util.UUID;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class UUIDAdapter implements Converter<UUID> {

    @Override
    public UUID read(InputNode node) throws IllegalArgumentException {
        try {
            return UUID.fromString(node.getValue());
        } catch (IllegalArgumentException ex) {
            // A malformed UUID string already raises IllegalArgumentException, so it is rethrown
            // unchanged rather than wrapped again.
            throw ex;
        } catch (Exception ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    @Override
    public void write(OutputNode node, UUID value) {
        node.setValue(value != null ? value.toString() : null);
    }

}
