/*
 * Holds a three-part sales-book identifier. It can be built from separate parts or parsed from the
 * hyphenated string form, and toString writes that same form back out. Each constructor that takes
 * a SalesBookInvoice also registers itself on it as that invoice's identifier.
 */
package eu.zentadex.si.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Class representing SalesBookIdentifier in SOAP message.
 * <p>
 * Require element order as listed of object actually follows order in XML
 * schema.
 * <p>
 * Serializable using simple-xml.
 */
@Root
@Order(
        elements= {
                "InvoiceNumber",
                "SetNumber",
                "SerialNumber"
                } )
public class SalesBookIdentifier {
    // The parts are 1 to 20 alphanumerics, then exactly 2 alphanumerics, then 4 alphanumerics, a
    // hyphen and 7 digits. The first two groups cannot contain a hyphen, so the split is
    // unambiguous. For example, "123-01-AB12-0000001" gives "123", "01" and "AB12-0000001".
    public static final Pattern PATTERN = Pattern.compile(
            "([0-9a-zA-Z]{1,20})-" + // invoice number
            "([0-9a-zA-Z]{2})-" + // set number
            "([0-9a-zA-Z]{4}\\-[0-9]{7})" // serial number
            );
    
    @Element(name="InvoiceNumber", required=true)
    protected String invoiceNumber;
    @Element(name="SetNumber", required=true)
    protected String setNumber;
    @Element(name="SerialNumber", required=true)
    protected String serialNumber;
    
    public SalesBookIdentifier() {
        super();
    }
    
    /**
     * Constructor parsing the string form invoiceNumber-setNumber-serialNumber.
     * @param string
     * @throws IllegalArgumentException
     */
    public SalesBookIdentifier(String string) throws IllegalArgumentException {
        // Delegates with no invoice, so nothing is linked and only the parsing runs.
        this(null, string);
    }
    
    /**
     * Constructor for backward relation
     * @param salesBookInvoice
     * @param string
     * @throws IllegalArgumentException
     */
    public SalesBookIdentifier(SalesBookInvoice salesBookInvoice, String string)
            throws IllegalArgumentException
    {
        // The link is set before parsing. When the string does not match, the given invoice is
        // therefore left holding this instance, with all three fields null.
        if (salesBookInvoice != null) {
            salesBookInvoice.setSalesBookIdentifier(this);
        }
        Matcher matcher = PATTERN.matcher(string);
        // matches() must cover the whole string, so any extra leading or trailing characters cause
        // rejection.
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Cannot parse string as SalesBookIdentifier: " + string);
        }
        this.invoiceNumber = matcher.group(1);
        this.setNumber     = matcher.group(2);
        this.serialNumber  = matcher.group(3);
    }
    
    public SalesBookIdentifier(String invoiceNumber, String setNumber, String serialNumber) {
        this(null, invoiceNumber, setNumber, serialNumber);
    }

    // The parts are stored as given and are not checked against PATTERN, so toString may produce a
    // string that the parsing constructor rejects.
    public SalesBookIdentifier(SalesBookInvoice salesBookInvoice, String invoiceNumber, String setNumber,
            String serialNumber) {
        if (salesBookInvoice != null) {
            salesBookInvoice.setSalesBookIdentifier(this);
        }
        this.invoiceNumber = invoiceNumber;
        this.setNumber = setNumber;
        this.serialNumber = serialNumber;
    }

    // Static factory with the same parsing rules, throwing IllegalArgumentException on a mismatch.
    public static SalesBookIdentifier valueOf(String string) throws IllegalArgumentException {
        return new SalesBookIdentifier(string);
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSetNumber() {
        return setNumber;
    }

    public void setInvoiceNumber(String value) {
        this.invoiceNumber = value;
    }

    public void setSerialNumber(String value) {
        this.serialNumber = value;
    }

    public void setSetNumber(String value) {
        this.setNumber = value;
    }
    
    // Joins the parts with hyphens, so a parsed value such as "123-01-AB12-0000001" comes back out
    // unchanged.
    @Override
    public String toString() {
        return this.invoiceNumber +
                "-" + this.setNumber +
                "-" + this.serialNumber;
    }
}
