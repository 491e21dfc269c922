/*
 * Lets a type keep its SOAP message as a string and hand it back.
 */
package eu.zentadex.hr.model.internal;

public interface XmlSerializable {
    String getSoapString();
    void setSoapString( String soapString );
}
