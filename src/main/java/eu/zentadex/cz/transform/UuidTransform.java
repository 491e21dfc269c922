/*
 * Converts UUID values to and from their standard string form for Simple XML. Null passes through
 * as null in both directions, and a malformed string makes UUID.fromString throw an
 * IllegalArgumentException.
 */
package eu.zentadex.cz.transform;

import java.util.UUID;

import org.simpleframework.xml.transform.Transform;

public class UuidTransform implements Transform {

    public UUID readUuid(String value) throws Exception {
        return value != null ? UUID.fromString(value) : null;
    }

    public String writeUuid(UUID value) throws Exception {
        return value != null ? value.toString() : null;
    }

    @Override
    public Object read(String value) throws Exception {
        return readUuid(value);
    }

    @Override
    public String write(Object value) throws Exception {
        return writeUuid((UUID) value);
    }

}
