/*
 * Holds the raw SOAP message text alongside an object, readable and replaceable.
 */
package eu.zentadex.me.model.internal;

public interface XmlSerializable {
    String getSoapString();

    void setSoapString(String soapString);
}
