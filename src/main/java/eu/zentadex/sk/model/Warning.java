/*
 * Maps a Warning element with an optional numeric Code attribute and optional text to an object;
 * both are null when absent. The message has a getter but no setter, so only reading XML fills it.
 */
package eu.zentadex.sk.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * Warning of an accepted request (missing or supplementary values).
 */
@Root(name = "Warning")
public class Warning {

	@Attribute(name = "Code", required = false)
	private Integer code;

	@Text(required = false)
	private String message;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}
}
