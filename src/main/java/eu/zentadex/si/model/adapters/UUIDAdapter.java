/*
 * Converts UUID fields to and from their standard string form, and writes null for a missing
 * value.
 */
package eu.zentadex.si.model.adapters;

import java.util.UUID;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

/**
 * Conversion of UUID objects to strings
 */
public class UUIDAdapter implements Converter<UUID> {

	@Override
	public UUID read(InputNode node) throws IllegalArgumentException {
		try {
			return UUID.fromString(node.getValue());
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public void write(OutputNode node, UUID value) {
		node.setValue(value != null ? value.toString() : null);
	}
}
