/*
 * Maps XML text to Boolean. Reading accepts "0"/"false" and "1"/"true", passes null through and
 * throws on anything else. Writing emits "true" or "false", or null for null.
 */
package eu.zentadex.sk.intern.transforms;

import org.simpleframework.xml.transform.Transform;

/**
 * Simple Boolean transformer for the Simple framework
 */
public class BooleanTransform implements Transform<Boolean> {

	@Override
	public Boolean read(String value) {
		if (value == null)
			return null;
		else if ("0".equals(value) || "false".equals(value))
			return false;
		else if ("1".equals(value) || "true".equals(value))
			return true;
		else
			throw new IllegalArgumentException("Not a boolean value: " + value);
	}

	@Override
	public String write(Boolean value) {
		if (value == null)
			return null;
		else
			return value ? "true" : "false";
	}

}
