/*
 * Identifies an invoice by business premise ID, electronic device ID and invoice number. These are
 * written as three XML elements and printed joined by '-'. An identifier can be parsed from a
 * string matching PATTERN, which also accepts '/' as a separator, or built from parts with the
 * number given as a long, a string or a BigInteger. The constructors that take an invoice register
 * the new identifier on it before filling in its parts.
 */
package eu.zentadex.si.model;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * <p>Invoice identifier. Its representation as string has three parts:<br>
 * <code>&lt;businessPremiseID&gt;-&lt;electronicDeviceID&gt;-&lt;invoiceNumber&gt;</code></p>
 */
@Order(elements = { "BusinessPremiseID", "ElectronicDeviceID", "InvoiceNumber" })
@Root
public class Identifier {

	// Pattern for parsing String into Identifier. Separator is accepted to be either '-' or '/'.
	public static final Pattern PATTERN = Pattern.compile("([0-9a-zA-Z]{1,20})[-/]([0-9a-zA-Z]{1,20})[-/]([1-9][0-9]{0,19})");

	// PATTERN limits each ID part to 1 to 20 ASCII letters or digits. The part-based constructors
	// and the setters store values without that check.
	@Element(name = "BusinessPremiseID", required = true)
	protected String businessPremiseID;

	@Element(name = "ElectronicDeviceID", required = true)
	protected String electronicDeviceID;

	// Stored as a BigInteger because PATTERN allows up to 20 digits, which is more than a long
	// holds. For example, 99999999999999999999 exceeds Long.MAX_VALUE, which is
	// 9223372036854775807 and has 19 digits.
	@Element(name = "InvoiceNumber", required = true)
	protected BigInteger invoiceNumber;

	// ------------------------------------------------------------------------

	public Identifier() { }

	public Identifier(Invoice invoice, String invoiceIdentifier) throws IllegalArgumentException {
		if (invoice != null) invoice.setInvoiceIdentifier(this);
		// matches() requires the whole string to fit the pattern. "P1-D2-15" gives premise "P1",
		// device "D2" and number 15, and "P1/D2/15" parses the same way. A number with a leading
		// zero, such as "P1-D2-015", is rejected.
		Matcher matcher = PATTERN.matcher(invoiceIdentifier);
		if (!matcher.matches()) throw new IllegalArgumentException("Cannot parse string as InvoiceIdentifier: " + invoiceIdentifier);
		businessPremiseID = matcher.group(1);
		electronicDeviceID = matcher.group(2);
		invoiceNumber = new BigInteger(matcher.group(3));
	}

	// Unlike the string parser, this stores the parts without checking them against PATTERN, so a
	// number of zero or below is kept as given.
	public Identifier(Invoice invoice, String businessPremiseID, String electronicDeviceID, long invoiceNumber) throws NumberFormatException  {
		if (invoice != null) invoice.setInvoiceIdentifier(this);
		this.businessPremiseID = businessPremiseID;
		this.electronicDeviceID = electronicDeviceID;
		this.invoiceNumber = BigInteger.valueOf(invoiceNumber);
	}

	public Identifier(Invoice invoice, String businessPremiseID, String electronicDeviceID, String invoiceNumber) throws NumberFormatException {
		if (invoice != null) invoice.setInvoiceIdentifier(this);
		this.businessPremiseID = businessPremiseID;
		this.electronicDeviceID = electronicDeviceID;
		// new BigInteger throws NumberFormatException for text such as "12a". Leading zeros are
		// accepted here, so "007" becomes 7.
		this.invoiceNumber = new BigInteger(invoiceNumber);
	}

	public Identifier(Invoice invoice, String businessPremiseID, String electronicDeviceID, BigInteger invoiceNumber) {
		if (invoice != null) invoice.setInvoiceIdentifier(this);
		this.businessPremiseID = businessPremiseID;
		this.electronicDeviceID = electronicDeviceID;
		this.invoiceNumber = invoiceNumber;
	}

	public Identifier(String invoiceIdentifier) throws IllegalArgumentException {
		this(null, invoiceIdentifier);
	}

	public Identifier(String businessPremiseID, String electronicDeviceID, long invoiceNumber) {
		this(null, businessPremiseID, electronicDeviceID, BigInteger.valueOf(invoiceNumber));
	}

	public Identifier(String businessPremiseID, String electronicDeviceID, String invoiceNumber) throws NumberFormatException {
		this(null, businessPremiseID, electronicDeviceID, new BigInteger(invoiceNumber));
	}

	public Identifier(String businessPremiseID, String electronicDeviceID, BigInteger invoiceNumber) {
		this(null, businessPremiseID, electronicDeviceID, invoiceNumber);
	}

	// ------------------------------------------------------------------------

	public static Identifier valueOf(String invoiceIdentifier) throws IllegalArgumentException {
		return new Identifier(invoiceIdentifier);
	}

	// ------------------------------------------------------------------------

	public String getBusinessPremiseID() {
		return businessPremiseID;
	}

	public String getElectronicDeviceID() {
		return electronicDeviceID;
	}

	/**
	 * Note: long representation of invoice number can lose information.
	 * 
	 * @return long representation of invoice number.
	 * @throws NullPointerException if invoice number is not set.
	 * @throws IllegalArgumentException if long representation can lose information.
	 */
	public long getInvoiceNumber() throws NullPointerException, IllegalArgumentException {
		// check if long representation loses information
		if (invoiceNumber.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) throw new IllegalArgumentException("Invoice number can not be represented as a long: " + invoiceNumber);
		// For any value from 0 to Long.MAX_VALUE, longValue is exact. The 20-digit number
		// 10000000000000000000 is larger and throws above instead.
		return invoiceNumber.longValue();
	}

	// Use this getter when the number may be too large for a long. It returns null if the number
	// was never set.
	public BigInteger getInvoiceNumberAsBigInteger() {
		return invoiceNumber;
	}

	// ------------------------------------------------------------------------

	public void setBusinessPremiseID(String businessPremiseID) {
		this.businessPremiseID = businessPremiseID;
	}

	public void setElectronicDeviceID(String electronicDeviceID) {
		this.electronicDeviceID = electronicDeviceID;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = BigInteger.valueOf(invoiceNumber);
	}

	public void setInvoiceNumber(String invoiceNumber) throws NumberFormatException {
		this.invoiceNumber = new BigInteger(invoiceNumber);
	}

	public void setInvoiceNumber(BigInteger invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	// ------------------------------------------------------------------------

	@Override
	public String toString() {
		// String.valueOf makes a null premise ID print as "null". The output always uses '-', so
		// an identifier parsed from "P1/D2/15" prints as "P1-D2-15", and PATTERN parses that back
		// to the same parts.
		return new StringBuilder(String.valueOf(businessPremiseID)).append("-").append(electronicDeviceID).append("-").append(invoiceNumber).toString();
	}

}
