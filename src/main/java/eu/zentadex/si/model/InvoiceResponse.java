package eu.zentadex.si.model;

import eu.zentadex.si.model.internal.SignedResponse;

import java.security.cert.X509Certificate;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Class representing InvoiceResponse in SOAP message.
 * <p>
 * Require element order as listed of object actually follows order in XML
 * schema.
 * <p>
 * Serializable using simple-xml.
 */
@Root(name="InvoiceResponse")
@Order(
        elements= {
                "Header",
                "UniqueInvoiceID",
                "Error"
                } )
public class InvoiceResponse implements SignedResponse {

    /**
     * information about this request, required
     */
    @Element(name="Header", required=true)
    protected Header header;
    /**
     * the response payload
     */
    @Element(name="UniqueInvoiceID", required=false)
    protected String uniqueInvoiceID;
    /**
     * error response
     */
    @Element(name="Error", required=false)
    protected Error error;
    /**
     * id attribute of this response
     */
    @Attribute(name="Id", required=false)
    protected String id;
    /**
     * needed for signature verification of this response
     */
    @Transient
    protected X509Certificate certificate;
    /**
     * the unparsed string value of SOAP from this response
     */
    @Transient
    protected String soapString;
    
    @Override
    public X509Certificate getCertificate() {
        // Transient, so parsing never fills it; it stays null until setCerticate is called.
        return certificate;
    }
    
    @Override
    public Error getError() {
        // Null when the response carries no Error element. Error and UniqueInvoiceID are both
        // optional, so either can be absent.
        return error;
    }
    
    @Override
    public Header getHeader() {
        return this.header;
    }
    
    @Override
    public String getId() {
        return this.id;
    }
    
    @Override
    public String getSoapString() {
        // Holds the raw SOAP text. It is transient, so it is only set through setSoapString and
        // never written to XML.
        return soapString;
    }
    

    public String getUniqueInvoiceID() {
        return uniqueInvoiceID;
    }
    
    // Must be called after parsing for the certificate to be available, because the field is never
    // read from XML.
    public void setCerticate(X509Certificate certificate) {
        this.certificate = certificate;
    }
    
    public void setError(Error error) {
        this.error = error;
    }

    public void setHeader(Header value) {
        this.header = value;
    }

    @Override
    public void setId(String value) {
        this.id = value;
    }

    @Override
    public void setSoapString(String value) {
        this.soapString = value;
    }

    public void setUniqueInvoiceID(String value) {
        this.uniqueInvoiceID = value;
    }

}
