/*
 * Holds the header and a single invoice payload, which is either an Invoice or a SalesBookInvoice,
 * and is serialized by simple-xml as the InvoiceRequest element. Both payload kinds share the one
 * invoiceInterface field, so the typed getters, the is-checks and setProtectedID all test that
 * field with instanceof. Signing code reaches the Id attribute, the action, the header and the
 * SOAP string through the SignedRequest methods.
 */
package eu.zentadex.si.model;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.si.client.PIDGenerator;
import eu.zentadex.si.model.internal.SignedRequest;

import java.security.PrivateKey;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Class representing InvoiceRequest in SOAP message.
 * <p>
 * Require element order as listed of object actually follows order in XML
 * schema.
 * <p>
 * Serializable using simple-xml.
 */
@Root(name="InvoiceRequest")
@Order(
        attributes= {
                "xmlns",
                "xmlns:soapenv",
                "Id" },
        elements= {
                "Header",
                "Invoice",
                "SalesBookInvoice" } )
public class InvoiceRequest implements SignedRequest {
    // Fixed namespace declarations, written as attributes ahead of Id as the attribute Order
    // requires.
    @Attribute(name="xmlns", required=false)
    private static final String defaultNamespace = "http://www.fu.gov.si/";
    @Attribute(name="xmlns:soapenv", required=false)
    private static final String soapEnvNamespace = "http://schemas.xmlsoap.org/soap/envelope/";
    /** header of this request */
    @Element(name="Header", required=true)
    protected Header header;
    /**
     * the invoice data This is a wrapper that enables use of both Invoice and SalesBookInvoice.
     * This Request can only contain one of them.
     */
    @ElementUnion({
            // The ElementUnion writes just one of these elements, chosen by the runtime class of
            // invoiceInterface. Because setInvoice and setSalesBookInvoice both assign this field,
            // setting one kind replaces the other.
            @Element( name = "Invoice", required = true, type=Invoice.class),
            @Element( name = "SalesBookInvoice", required = true, type=SalesBookInvoice.class)
            })
    protected InvoiceInterface invoiceInterface;
    /** id of this request, used for signing */
    @Attribute(name="Id", required=false)
    protected String id = "data";
    /** string value of SOAP message */
    @Transient
    protected String soapString;

    /**
     * Constructor with pre-filled header.
     */
    public InvoiceRequest() {
        // Starts with a new Header and no payload, so getInvoice and getSalesBookInvoice return
        // null until a payload is set.
        this(new Header(), null);
    }
    
    // Stores both arguments as given, without checking them for null.
    public InvoiceRequest(Header header, InvoiceInterface invoiceInterface) {
        super();
        this.header = header;
        this.invoiceInterface = invoiceInterface;
    }
    
    public InvoiceRequest(InvoiceInterface invoiceInterface) {
        this(new Header(), invoiceInterface);
    }
    
    @Override
    public String getAction() {
        // The same action path is returned for every request of this class, whichever payload it
        // carries.
        return "/invoices";
    }
    
    @Override
    public Header getHeader() {
        return header;
    }

    @Override
    public String getId() {
        return this.id;
    }

    // Yields the payload cast to Invoice. When the payload is a SalesBookInvoice, or when none is
    // set, it yields null.
    public Invoice getInvoice() {
        Invoice invoice = null;
        if ((invoiceInterface != null) && (invoiceInterface instanceof Invoice)) {
            invoice = (Invoice) invoiceInterface;
        }
        return invoice;
    }
    
    public InvoiceInterface getInvoiceInterface() {
        return invoiceInterface;
    }

    public SalesBookInvoice getSalesBookInvoice() {
        SalesBookInvoice salesBookInvoice = null;
        if ((invoiceInterface != null) && (invoiceInterface instanceof SalesBookInvoice)) {
            salesBookInvoice = (SalesBookInvoice) invoiceInterface;
        }
        return salesBookInvoice;
    }
    
    @Override
    public String getSoapString() {
        return soapString;
    }
    
    public boolean isInvoice() {
        return ( (invoiceInterface != null) && (invoiceInterface instanceof Invoice) );
    }
    
    // True only when the payload is an Invoice whose protectedID is still null. A SalesBookInvoice
    // payload or an empty payload gives false.
    public boolean isProtectedIDMissing() {
        return isInvoice() && (getInvoice().getProtectedID() == null);
    }
    
    public boolean isSalesBookInvoice() {
        return ( (invoiceInterface != null) && (invoiceInterface instanceof SalesBookInvoice) );
    }

    public void setHeader(Header header)  {
        this.header = header;
    }

    @Override
    public void setId(String value) {
        this.id = value;
    }

    public void setInvoice(Invoice value) {
        invoiceInterface = value;
    }
    
    public void setInvoiceInterface(InvoiceInterface invoiceInterface) {
        this.invoiceInterface = invoiceInterface;
    }
    
    @SuppressWarnings("ucd")
    public String setProtectedID(PrivateKey pkey) throws CredentialsException, IllegalArgumentException {
        if (isSalesBookInvoice()) {
            throw new IllegalArgumentException("SalesBookInvoice can not have a ProtectedID");
        }
        getInvoice().setProtectedID(PIDGenerator.calculate(this, pkey));
        return getInvoice().getProtectedID();
    }

    public void setSalesBookInvoice(SalesBookInvoice value) {
        invoiceInterface = value;
    }

    // soapString is Transient, so it never appears in the serialized XML.
    @Override
    public void setSoapString(String value) {
        this.soapString = value;
    }
    
}
