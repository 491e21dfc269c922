/*
 * Maps one Varovani element: the kod_varov attribute becomes code and the element text becomes
 * text. getServiceWarning turns the number into a ServiceWarning on each call.
 */
package eu.zentadex.cz.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;
import org.simpleframework.xml.Transient;

@Root(name = "Varovani")
public class Warning {

	@Attribute(name = "kod_varov", required = true)
	protected int code;

	@Text
	protected String text;

	public Warning() {
		// for simpleframework
	}

	public Warning(final int code, final String text) {
		this.code = code;
		this.text = text;
	}

	public Integer getCode() {
		return this.code;
	}

	@Transient
	public ServiceWarning getServiceWarning() {
		return ServiceWarning.findByCode(this.code);
	}

	public String getText() {
		return this.text;
	}

	public void setCode(final Integer code) {
		this.code = code;
	}

	public void setText(final String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		// Trims surrounding whitespace from the text and prints null when it is absent; code 4
		// with text " late " gives SALE_DATE_IN_FUTURE(4): late.
		return new StringBuilder().append(getServiceWarning()).append("(").append(this.code).append("): ")
				.append(this.text == null ? null : this.text.trim()).toString();
	}

}
