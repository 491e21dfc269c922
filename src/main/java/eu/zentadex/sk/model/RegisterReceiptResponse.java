/*
 * Holds the reply to a receipt registration, read from XML: an optional header, an optional
 * ReceiptData element carrying the receipt id, and an optional warning. The certificate and the
 * raw SOAP string are transient; callers set them through the setters and they are never mapped.
 * getError always throws, so errors have to be read from the exception raised by the call that
 * produced this response.
 */
package eu.zentadex.sk.model;

import eu.zentadex.model.IError;
import eu.zentadex.sk.model.internal.SignedResponse;

import java.security.cert.X509Certificate;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Response to a {@link RegisterReceiptRequest}.
 *
 */
@Root(name = "RegisterLocationResponse")
@Order(elements = {"Header", "Warning"})
public class RegisterReceiptResponse implements SignedResponse {

    @Element(name = "Header", required = false)
    protected ResponseHeader header;

    // The nested ReceiptDataResponse class captures only the Id attribute of the returned
    // ReceiptData element.
    @Element(name = "ReceiptData", required = false)
    protected ReceiptDataResponse receiptData;

    /**
     * Warning response (missing or supplementary parameters or values).
     */
    @Element(name = "Warning", required = false)
    protected Warning warning;
    // Certificate stored through setCerticate; @Transient keeps it out of XML mapping.
    @Transient
    protected X509Certificate cert;

    /**
     * @return {@link #header}
     */
    @Override
    public ResponseHeader getHeader() {
        return header;
    }

    /**
     * @param header {@link #header}
     */
    public void setHeader(ResponseHeader header) {
        this.header = header;
    }

    /**
     * @return {@link #receiptData}
     */
    public ReceiptDataResponse getReceiptData() {
        return receiptData;
    }

    /**
     * @param receiptData {@link #receiptData}
     */
    public void setReceiptData(ReceiptDataResponse receiptData) {
        this.receiptData = receiptData;
    }

    @Transient
    protected String soapXml;

    @Override
    public void setCerticate(X509Certificate cert) {
        this.cert = cert;
    }

    @Override
    public X509Certificate getCertificate() {
        return cert;
    }

    @Override
    public void setSoapString(String soapXml) {
        this.soapXml = soapXml;
    }

    @Override
    public String getSoapString() {
        return soapXml;
    }

    public static class ReceiptDataResponse {

        /**
         * Optional, so the id stays null when the service omits the attribute.
         */
        @Attribute(name = "Id", required = false)
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    @Override
    public IError getError() {
        // Unlike Fault, which returns itself, this response carries no error object and signals
        // that by throwing.
        throw new UnsupportedOperationException("Read error from the exception thrown by the method");
    }
}
