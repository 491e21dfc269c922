package eu.zentadex.si.model;

import eu.zentadex.si.model.adapters.AmountAdapter;
import eu.zentadex.si.model.adapters.DateAdapter;
import eu.zentadex.si.utils.DateUtil;
import eu.zentadex.utils.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * Class representing SalesBookInvoice in SOAP message.
 * <p>
 * Require element order as listed of object actually follows order in XML
 * schema.
 * <p>
 * Serializable using simple-xml.
 */
@Root(name="SalesBookInvoice")
@Order(
        elements= {
                "TaxNumber",
                "IssueDate",
                "SalesBookIdentifier",
                "BusinessPremiseID",
                "CustomerVATNumber",
                "InvoiceAmount",
                "ReturnsAmount",
                "PaymentAmount",
                "TaxesPerSeller",
                "ReferenceSalesBook",
                "ReferenceInvoice",
                "SpecialNotes"
                } )
public class SalesBookInvoice implements InvoiceInterface {

    /**
     * Tax number of the taxable person, who issued the invoice.
     */
    @Element(name="TaxNumber", required=true)
    protected String taxNumber;
    /**
     * Invoice issue date.
     */
    @Element(name="IssueDate", required=true)
    @Convert(DateAdapter.class)
    protected Date issueDate;
    /**
     * The identifier of the book that contains the invoice.
     */
    @Element(name="SalesBookIdentifier", required=false)
    protected SalesBookIdentifier salesBookIdentifier;
    /**
     * Identifier of the business premise.
     */
    @Element(name="BusinessPremiseID", required=true)
    protected String businessPremiseID;
    /**
     * Optional tax number of the buyer.
     */
    @Element(name="CustomerVATNumber", required=false)
    protected String customerVATNumber;
    /**
     * The total value of the invoice, rounded when set.
     */
    @Element(name="InvoiceAmount", required=true)
    @Convert(AmountAdapter.class)
    protected Double invoiceAmount;
    /**
     * Optional returns amount.
     */
    @Element(name="ReturnsAmount", required=false)
    @Convert(AmountAdapter.class)
    protected Double returnsAmount;
    /**
     * The total payable amount of the invoice.
     */
    @Element(name="PaymentAmount", required=true)
    @Convert(AmountAdapter.class)
    protected Double paymentAmount;
    /**
     * Total payable for a taxable person per tax rate or exemption.
     */
    @ElementList(inline=true, name="TaxesPerSeller", required=true)
    protected List<TaxesPerSeller> taxesPerSeller;
    /**
     * References to sales books, zero or more.
     */
    @ElementList(inline=true, name="ReferenceSalesBook", required=false)
    protected List<ReferenceSalesBook> referenceSalesBooks;
    /**
     * References to previous invoices, zero or more.
     */
    @ElementList(inline=true, name="ReferenceInvoice", required=false)
    protected List<ReferenceInvoice> referenceInvoices;
    /**
     * Optional special notes.
     */
    @Element(name="SpecialNotes", required=false)
    protected String specialNotes;
    

    /**
     * Constructor with pre-filled taxesPerSeller.
     */
    public SalesBookInvoice() {
        // Only TaxesPerSeller is pre-filled. Unlike Invoice, no issue date is set, so IssueDate
        // stays null until a setter is called.
        super();
        this.taxesPerSeller = new ArrayList<TaxesPerSeller>();
    }

    /**
     * Constructor for backward relation.
     *
     * @param invoiceRequest request that receives this invoice
     */
    public SalesBookInvoice(InvoiceRequest invoiceRequest) {
        // Registers this invoice on the request. Any Invoice the request held is replaced, since
        // both kinds share one field. A null request throws NullPointerException.
        this();
        invoiceRequest.setSalesBookInvoice(this);
    }

    public String getBusinessPremiseID() {
        return businessPremiseID;
    }

    public String getCustomerVATNumber() {
        return customerVATNumber;
    }

    public Double getInvoiceAmount() {
        return invoiceAmount;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public Double getPaymentAmount() {
        return paymentAmount;
    }

    // Created lazily so ReferenceInvoice back-relation constructors can append. The field stays
    // null until first requested.
    public List<ReferenceInvoice> getReferenceInvoices() {
        if (referenceInvoices == null) {
            referenceInvoices = new ArrayList<ReferenceInvoice>();
        }
        return referenceInvoices;
    }

    // Created lazily for ReferenceSalesBook back-relation constructors. Here ReferenceSalesBook is
    // written before ReferenceInvoice, the reverse of Invoice, and @Order alone fixes that order.
    public List<ReferenceSalesBook> getReferenceSalesBooks() {
        if (referenceSalesBooks == null) {
            referenceSalesBooks = new ArrayList<ReferenceSalesBook>();
        }
        return referenceSalesBooks;
    }

    public Double getReturnsAmount() {
        return returnsAmount;
    }

    public SalesBookIdentifier getSalesBookIdentifier() {
        return this.salesBookIdentifier;
    }

    public String getSpecialNotes() {
        return this.specialNotes;
    }

    public String getTaxNumber() {
        return this.taxNumber;
    }

    public List<TaxesPerSeller> getTaxesPerSeller() {
        // Returns the live list; entries added by the caller are serialized.
        return this.taxesPerSeller;
    }

    public void setBusinessPremiseID(String businessPremiseID) {
        this.businessPremiseID = businessPremiseID;
    }

    public void setCustomerVATNumber(String customerVATNumber) {
        this.customerVATNumber = customerVATNumber;
    }

    public void setInvoiceAmount(Double invoiceAmount) {
        // The total is rounded with Util.roundAmount before it is stored, just as in Invoice.
        invoiceAmount = Util.roundAmount(invoiceAmount);
        this.invoiceAmount = invoiceAmount;
    }

    public void setIssueDate(String issueDate) {
        // Parsed as a date only with DateUtil.parseDate, which matches the DateAdapter used to
        // write IssueDate.
        this.issueDate = DateUtil.parseDate(issueDate);
    }

    public void setIssueDate(Date value) {
        this.issueDate = value;
    }

    public void setPaymentAmount(Double paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setReturnsAmount(Double returnsAmount) {
        this.returnsAmount = returnsAmount;
    }

    public void setSalesBookIdentifier(SalesBookIdentifier value) {
        // Also called by the SalesBookIdentifier back-relation constructors, so creating one of
        // those replaces the identifier held here.
        this.salesBookIdentifier = value;
    }

    public void setSpecialNotes(String specialNotes) {
        this.specialNotes = specialNotes;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }
}
