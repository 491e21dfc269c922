package eu.zentadex.si.model;

import eu.zentadex.si.model.adapters.DateTimeAdapter;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * Class representing ReferenceInvoice in SOAP message.
 * <p>
 * Require element order as listed of object actually follows order in XML
 * schema.
 * <p>
 * Serializable using simple-xml.
 */
@Root(name="ReferenceInvoice")
@Order(
        elements= {
                "ReferenceInvoiceIdentifier",
                "ReferenceInvoiceIssueDateTime"
                } )
public class ReferenceInvoice {

    /**
     * Identifier of the referenced invoice.
     */
    @Element(name="ReferenceInvoiceIdentifier", required=true)
    protected Identifier referenceInvoiceIdentifier;
    /**
     * Time stamp from an older invoice.
     */
    @Element(name="ReferenceInvoiceIssueDateTime", required=true)
    @Convert(DateTimeAdapter.class)
    protected Date referenceInvoiceIssueDateTime;

    public ReferenceInvoice() {
        super();
    }

    /**
     * Full constructor.
     * @param identifier 
     * @param dateTime
     */
    public ReferenceInvoice(Identifier identifier, Date dateTime) {
        this();
        // The reference time is written with DateTimeAdapter (date and time), whereas
        // ReferenceSalesBook writes a date only.
        this.referenceInvoiceIdentifier = identifier;
        this.referenceInvoiceIssueDateTime = dateTime;
    }

    /**
     * Constructor for backward relation.
     *
     * @param invoiceInterface
     * @param identifier 
     * @param dateTime
     */
    public ReferenceInvoice(InvoiceInterface invoiceInterface, Identifier identifier, Date dateTime) {
        this(identifier, dateTime);
        // Appends to the invoice's list, which both shown implementations create on first access.
        // No duplicate check is made, so calling this twice adds two entries. A null invoice
        // throws NullPointerException.
        invoiceInterface.getReferenceInvoices().add(this);
    }

    public Identifier getReferenceInvoiceIdentifier() {
        return referenceInvoiceIdentifier;
    }

    public Date getReferenceInvoiceIssueDateTime() {
        return referenceInvoiceIssueDateTime;
    }

    public void setReferenceInvoiceIdentifier(Identifier identifier) {
        this.referenceInvoiceIdentifier = identifier;
    }

    public void setReferenceInvoiceIssueDateTime(Date dateTime) {
        this.referenceInvoiceIssueDateTime = dateTime;
    }

    @Override
    public String toString() {
        return "ReferenceInvoice [referenceInvoiceIdentifier=" + referenceInvoiceIdentifier
                + ", referenceInvoiceIssueDateTime="
                + referenceInvoiceIssueDateTime + "]";
    }
}
