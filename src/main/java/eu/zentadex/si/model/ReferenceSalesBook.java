/*
 * Points to an earlier sales-book entry through its identifier and issue date, and can be
 * serialized as a ReferenceSalesBook element. An Invoice or SalesBookInvoice holds any number of
 * these in its reference list. The backward-relation constructor appends the new instance to that
 * list for the caller.
 */
package eu.zentadex.si.model;

import eu.zentadex.si.model.adapters.DateAdapter;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * Class representing ReferenceSalesBook in SOAP message.
 * <p>
 * Require element order as listed of object actually follows order in XML
 * schema.
 * <p>
 * Serializable using simple-xml.
 */
@Root(name="ReferenceSalesBook")
@Order(
        elements= {
                "ReferenceSalesBookIdentifier",
                "ReferenceSalesBookIssueDate"
                } )
public class ReferenceSalesBook {

    // Structured identifier with three parts, serialized as nested elements rather than as the
    // hyphenated string form.
    @Element(name="ReferenceSalesBookIdentifier", required=true)
    protected SalesBookIdentifier referenceSalesBookIdentifier;
    // The date goes through DateAdapter, whereas ReferenceInvoice sends its timestamp through
    // DateTimeAdapter.
    @Element(name="ReferenceSalesBookIssueDate", required=true)
    @Convert(DateAdapter.class)
    protected Date referenceSalesBookIssueDate;

    // No-argument constructor, leaving both fields null until setters or the serializer fill them.
    public ReferenceSalesBook() {
        super();
    }

    /**
     * Full constructor.
     * @param referenceSalesBookIdentifier 
     * @param referenceSalesBookIssueDate
     */
    public ReferenceSalesBook(
            SalesBookIdentifier referenceSalesBookIdentifier,
            Date referenceSalesBookIssueDate) {
        // Delegates to the no-argument constructor, then stores both values as given without
        // validating them.
        this();
        this.referenceSalesBookIdentifier = referenceSalesBookIdentifier;
        this.referenceSalesBookIssueDate = referenceSalesBookIssueDate;
    }

    /**
     * Constructor for backward relation.
     *
     * @param invoiceInterface
     * @param referenceSalesBookIdentifier 
     * @param referenceSalesBookIssueDate
     */
    public ReferenceSalesBook(InvoiceInterface invoiceInterface,
            SalesBookIdentifier referenceSalesBookIdentifier,
            Date referenceSalesBookIssueDate) {
        this(referenceSalesBookIdentifier, referenceSalesBookIssueDate);
        // Both fields are set before the append, so the list never receives an empty reference.
        // Invoice and SalesBookInvoice create the list lazily in the getter, so the first append
        // also works. Calling this again with the same arguments adds a second entry.
        invoiceInterface.getReferenceSalesBooks().add(this);
    }

    public SalesBookIdentifier getReferenceSalesBookIdentifier() {
        return referenceSalesBookIdentifier;
    }

    public Date getReferenceSalesBookIssueDate() {
        return referenceSalesBookIssueDate;
    }

    public void setReferenceSalesBookIdentifier(SalesBookIdentifier referenceSalesBookIdentifier) {
        this.referenceSalesBookIdentifier = referenceSalesBookIdentifier;
    }

    public void setReferenceSalesBookIssueDate(Date referenceSalesBookIssueDate) {
        this.referenceSalesBookIssueDate = referenceSalesBookIssueDate;
    }

    @Override
    public String toString() {
        return "ReferenceInvoice [referenceInvoiceIdentifier=" + referenceSalesBookIdentifier
                + ", referenceInvoiceIssueDateTime="
                + referenceSalesBookIssueDate + "]";
    }
}
