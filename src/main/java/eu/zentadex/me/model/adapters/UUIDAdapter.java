/*
 * Converts XML text to and from UUID for Simple XML, writing null for a null UUID.
 */
package eu.zentadex.me.model.adapters;

import java.util.UUID;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class UUIDAdapter implements Converter<UUID> {

    @Override
    public UUID read(InputNode inputNode) throws IllegalArgumentException {
        try {
            return UUID.fromString(inputNode.getValue());
        } catch (IllegalArgumentException ex) {
            // An invalid UUID string keeps the exception from UUID.fromString; other failures,
            // including the NullPointerException fromString throws for a null value, are wrapped
            // at the next catch.
            throw ex;
        } catch (Exception ee) {
            throw new IllegalArgumentException(ee);
        }
    }

    @Override
    public void write(OutputNode outputNode, UUID uuid) {
        outputNode.setValue(uuid != null ? uuid.toString() : null);
    }
}
