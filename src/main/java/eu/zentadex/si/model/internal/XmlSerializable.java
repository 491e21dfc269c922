/*
 * Contract for objects holding their SOAP message text, which can be read back and replaced.
 */
package eu.zentadex.si.model.internal;

public interface XmlSerializable {
	public String getSoapString();
	public void setSoapString(String soapString);
}
