/*
 * Converts UUID fields to and from their standard string form, passing null through both ways.
 * Malformed text makes UUID.fromString throw IllegalArgumentException.
 */
package eu.zentadex.sk.intern.transforms;

import java.util.UUID;

import org.simpleframework.xml.transform.Transform;

/**
 * Simple UUID transformer for the Simple framework
 */
public class UUIDTransform implements Transform<UUID> {
	
	@Override
	public UUID read(String value) throws Exception {
		return (value != null) ? UUID.fromString(value) : null;
	}

	@Override
	public String write(UUID value) throws Exception {
		return (value != null) ? value.toString() : null;
	}

}
