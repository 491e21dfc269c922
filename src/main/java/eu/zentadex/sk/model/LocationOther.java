/*
 * Maps one free-text string to the text content of an Other element, with no attributes.
 */
package eu.zentadex.sk.model;

import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Free-text location (e.g. a vehicle registration number).
 */
@Root(name = "Other")
public class LocationOther implements Location {

	@Text
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
