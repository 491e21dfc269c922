/*
 * Holds a parsed Odpoved reply for Simple XML: a header, an acknowledgement, an inline list of
 * Warning elements and an error, each optional. The certificate and raw SOAP text are @Transient
 * and are filled in through setters, not from the XML. isError and getServiceError both depend on
 * the error field alone.
 */
package eu.zentadex.cz.model;

import eu.zentadex.model.ISignedResponse;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Odpověď na zprávu o tržbě (element "Odpoved").
 */
@Root(name = "Odpoved")
public class InvoiceResponse implements ISignedResponse {

    /**
     * Certificate of the response.
     */
    @Transient
    protected X509Certificate certificate;

    @Element(name = "Hlavicka", required = false)
    protected ResponseHeader header;

    @Element(name = "Potvrzeni", required = false)
    protected Acknowledgement acknowledgement;

    @ElementList(inline = true, required = false)
    protected List<Warning> warnings;

    @Element(name = "Chyba", required = false)
    protected Error error;

    /**
     * Raw SOAP message of the response; not serialized.
     */
    @Transient
    protected String soapString;

    public InvoiceResponse() {
        super();
    }

    public Acknowledgement getAcknowledgement() {
        return acknowledgement;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    @Override
    public Error getError() {
        return error;
    }

    public ResponseHeader getHeader() {
        return header;
    }

    public ServiceError getServiceError() {
        // Null when there is no error; otherwise the lookup is done by Error.getServiceError.
        return error == null ? null : error.getServiceError();
    }


    public String getSoapString() {
        return soapString;
    }

    public List<Warning> getWarnings() {
        // Created lazily so callers never get null. The returned list is the field itself, so
        // adding to it changes this response.
        if (warnings == null) {
            warnings = new ArrayList<>();
        }
        return this.warnings;
    }

    /**
     * True only when an error element is present; warnings alone do not count.
     */
    public boolean isError() {
        return error != null;
    }

    public void setAcknowledgement(Acknowledgement acknowledgement) {
        this.acknowledgement = acknowledgement;
    }

    public void setCerticate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public void setHeader(ResponseHeader header) {
        this.header = header;
    }

    public void setSoapString(String soapString) {
        this.soapString = soapString;
    }

    @Override
    public String toString() {
        // Prints only the header, acknowledgement and warnings. Warnings shows as null until
        // getWarnings has been called on a response that had none.
        StringBuilder builder = new StringBuilder();
        builder.append("InvoiceResponse [header=");
        builder.append(header);
        builder.append(", acknowledgement=");
        builder.append(acknowledgement);
        builder.append(", warnings=");
        builder.append(warnings);
        builder.append("]");
        return builder.toString();
    }

}
