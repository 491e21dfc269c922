/*
 * Converts XML node text to and from UUID for the Simple XML framework, writing null when the
 * value is null.
 */
package eu.zentadex.al.model.adapters;

import java.util.UUID;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class UUIDAdapter implements Converter<UUID> {

    public UUIDAdapter() {
    }

    @Override
    public UUID read(InputNode node) throws IllegalArgumentException {
        try {
            return UUID.fromString(node.getValue());
        } catch(IllegalArgumentException e) {
            throw e;
        } catch(Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void write(OutputNode node, UUID value) {
        node.setValue(value != null ? value.toString() : null);
    }

}
