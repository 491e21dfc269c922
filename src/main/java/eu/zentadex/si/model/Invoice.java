package eu.zentadex.si.model;

import eu.zentadex.si.model.adapters.AmountAdapter;
import eu.zentadex.si.model.adapters.BooleanAdapter;
import eu.zentadex.si.model.adapters.DateTimeAdapter;
import eu.zentadex.si.utils.DateUtil;
import eu.zentadex.si.utils.InvoiceCodeUtils;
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
 * Class representing Invoice in SOAP message.
 * <p>
 * Require element order as listed of object actually follows order in XML
 * schema.
 * <p>
 * Serializable using simple-xml.<br>
 * AmountAdapter is used to format amount numbers.
 */
@Root(name="Invoice")
@Order(
        elements= {
                "TaxNumber",
                "IssueDateTime",
                "NumberingStructure",
                "InvoiceIdentifier",
                "CustomerVATNumber",
                "InvoiceAmount",
                "ReturnsAmount",
                "PaymentAmount",
                "TaxesPerSeller",
                "OperatorTaxNumber",
                "ForeignOperator",
                "ProtectedID",
                "SubsequentSubmit",
                "ReferenceInvoice",
                "ReferenceSalesBook",
                "SpecialNotes"
                } )
public class Invoice implements InvoiceInterface {
    /**
     * Tax number of the taxable person, who issued the invoice.
     */
    @Element(name="TaxNumber", required=true)
    protected String taxNumber;
    /**
     * Numbering structure of the invoice.
     */
    @Element(name="NumberingStructure", required=true)
    protected NumberingStructure numberingStructure;
    /**
     * Invoice identifier/number.
     */
    @Element(name="InvoiceIdentifier", required=true)
    protected Identifier invoiceIdentifier;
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
     * Optional tax number of the operator.
     */
    @Element(name="OperatorTaxNumber", required=false)
    protected String operatorTaxNumber;
    /**
     * Optional foreign operator flag.
     */
    @Element(name="ForeignOperator", required=false)
    @Convert(BooleanAdapter.class)
    protected Boolean foreignOperator;
    /**
     * A string through which the invoice issuer can prove its authenticity. Is
     * generated using the invoice issuer's private key.
     */
    @Element(name="ProtectedID", required=false)
    protected String protectedID;
    /**
     * The parameter indicates a later invoice entry in the information system.
     */
    @Element(name="SubsequentSubmit", required=false)
    @Convert(BooleanAdapter.class)
    protected Boolean subsequentSubmit;
    /**
     * References to previous invoices, zero or more.
     */
    @ElementList(inline=true, name="ReferenceInvoice", required=false)
    protected List<ReferenceInvoice> referenceInvoices;
    /**
     * References to sales books, zero or more.
     */
    @ElementList(inline=true, name="ReferenceSalesBook", required=false)
    protected List<ReferenceSalesBook> referenceSalesBooks;
    /**
     * Optional special notes.
     */
    @Element(name="SpecialNotes", required=false)
    protected String specialNotes;
    /**
     * Time when invoice was issued and accepted by the taxable person.
     */
    @Element(name="IssueDateTime", required=true)
    @Convert(DateTimeAdapter.class)
    protected Date issueDateTime;

    /**
     * Constructor with pre-filled fields issueDateTime and taxesPerSeller.
     */
    public Invoice() {
        // Starts with an issue time of now and an empty TaxesPerSeller list, so callers can add
        // tax entries straight away without a null check.
        super();
        // This field is declared last, but the @Order above writes IssueDateTime second, right
        // after TaxNumber. Field order never decides XML order.
        this.issueDateTime = new Date();
        this.taxesPerSeller = new ArrayList<TaxesPerSeller>();
    }

    /**
     * Constructor for backward relation.
     *
     * @param invoiceRequest request that receives this invoice
     */
    public Invoice(InvoiceRequest invoiceRequest) {
        this();
        // Registers this invoice on the request. Any SalesBookInvoice the request held is
        // replaced, because both kinds share one field there. A null request throws
        // NullPointerException.
        invoiceRequest.setInvoice(this);
    }

    public String getCustomerVATNumber() {
        return customerVATNumber;
    }

    public Boolean getForeignOperator() {
        return foreignOperator;
    }

    public Double getInvoiceAmount() {
        return invoiceAmount;
    }

    public Identifier getInvoiceIdentifier() {
        return invoiceIdentifier;
    }

    public Date getIssueDateTime() {
        return issueDateTime;
    }

    public NumberingStructure getNumberingStructure() {
        return numberingStructure;
    }

    public String getOperatorTaxNumber() {
        return operatorTaxNumber;
    }

    public Double getPaymentAmount() {
        return paymentAmount;
    }

    public String getProtectedID() {
        return this.protectedID;
    }

    /**
     * Returns QR code string data.
     */
    public String getQRCodeContent() {
        // The QR data is built from protectedID, taxNumber and issueDateTime as they are at call
        // time. Changing any of them afterwards changes the result.
        return InvoiceCodeUtils.data(protectedID, this.taxNumber, this.issueDateTime);
    }

    public List<ReferenceInvoice> getReferenceInvoices() {
        // Created lazily so the back-relation constructor of ReferenceInvoice can append without a
        // null check. The field stays null until this is first called.
        if (referenceInvoices == null) {
            referenceInvoices = new ArrayList<ReferenceInvoice>();
        }
        return this.referenceInvoices;
    }

    public List<ReferenceSalesBook> getReferenceSalesBooks() {
        // Created lazily so the back-relation constructor of ReferenceSalesBook can append without
        // a null check. The field stays null until this is first called.
        if (referenceSalesBooks == null) {
            referenceSalesBooks = new ArrayList<ReferenceSalesBook>();
        }
        return this.referenceSalesBooks;
    }

    public Double getReturnsAmount() {
        return returnsAmount;
    }

    public String getSpecialNotes() {
        return this.specialNotes;
    }

    public Boolean getSubsequentSubmit() {
        return this.subsequentSubmit;
    }

    public String getTaxNumber() {
        return this.taxNumber;
    }

    public List<TaxesPerSeller> getTaxesPerSeller() {
        // Returns the live list, not a copy, so entries added by the caller are serialized.
        return this.taxesPerSeller;
    }

    public boolean isForeignOperator() {
        // An unset flag reads as false.
        return (foreignOperator != null) ? foreignOperator : false;
    }

    public boolean isSubsequentSubmit() {
        return (subsequentSubmit != null) ? subsequentSubmit : false;
    }

    public void setCustomerVATNumber(String value) {
        this.customerVATNumber = value;
    }

    public void setForeignOperator(Boolean value) {
        this.foreignOperator = value;
    }

    public void setForeignOperator(boolean value) {
        // False is stored as null, so the optional ForeignOperator element is left out rather than
        // written as false.
        this.foreignOperator = (value) ? value : null;
    }

    public void setInvoiceAmount(Double value) {
        // Only the invoice total is rounded on the way in. The value passed by the caller is
        // replaced by the result of Util.roundAmount before it is stored.
        value = Util.roundAmount(value);
        this.invoiceAmount = value;
    }

    public void setInvoiceIdentifier(Identifier value) {
        this.invoiceIdentifier = value;
    }

    public void setIssueDateTime(String issueDateTime) {
        // Parses the text with DateUtil.parseDateTime. The accepted format is whatever that method
        // expects.
        this.issueDateTime = DateUtil.parseDateTime(issueDateTime);
    }

    public void setIssueDateTime(Date value) {
        this.issueDateTime = value;
    }

    public void setNumberingStructure(NumberingStructure value) {
        this.numberingStructure = value;
    }

    public void setOperatorTaxNumber(String value) {
        this.operatorTaxNumber = value;
    }

    public void setPaymentAmount(Double value) {
        this.paymentAmount = value;
    }

    public void setProtectedID(String value) {
        this.protectedID = value;
    }

    public void setReturnsAmount(Double value) {
        this.returnsAmount = value;
    }

    public void setSpecialNotes(String value) {
        this.specialNotes = value;
    }

    public void setSubsequentSubmit(Boolean value) {
        this.subsequentSubmit = value;
    }

    public void setSubsequentSubmit(boolean value) {
        // False is stored as null, so the optional SubsequentSubmit element is omitted instead of
        // being written as false.
        this.subsequentSubmit = (value) ? value : null;
    }

    public void setTaxNumber(String value) {
        this.taxNumber = value;
    }

}
