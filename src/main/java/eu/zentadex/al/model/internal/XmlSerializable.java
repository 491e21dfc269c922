/*
 * Getter and setter for an object's raw SOAP string form.
 */
package eu.zentadex.al.model.internal;

public interface XmlSerializable {

	public abstract String getSoapString();
	public abstract void setSoapString(String value);

}
