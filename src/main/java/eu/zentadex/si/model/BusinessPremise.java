/*
 * Describes a business premise for registration. It holds a tax number, a premise ID, a
 * BPIdentifier, a validity date, an optional closing tag, optional special notes and a list of
 * software suppliers, serialised in the @Order sequence. The validity date is written through
 * DateAdapter and can be set either as a Date or as a string parsed by DateUtil.parseDate. A
 * premise can attach itself to a BusinessPremiseRequest when constructed.
 */
package eu.zentadex.si.model;

import eu.zentadex.si.model.adapters.DateAdapter;
import eu.zentadex.si.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * The XML order comes from this list, not from the order the fields are declared in. Here
 * SoftwareSupplier is written before SpecialNotes.
 */
@Order(elements = { "TaxNumber", "BusinessPremiseID", "BPIdentifier", "ValidityDate", "ClosingTag", "SoftwareSupplier", "SpecialNotes"})
@Root
public class BusinessPremise {

	@Element(name = "TaxNumber", required = true)
	protected String taxNumber;

	@Element(name = "BusinessPremiseID", required = true)
	protected String businessPremiseID;

	/**
	 * Identifies the premise either as real estate or by premise type.
	 */
	@Element(name = "BPIdentifier", required = true)
	protected BPIdentifier bpIdentifier;

	@Element(name = "ValidityDate", required = true)
	@Convert(DateAdapter.class)
	protected Date validityDate;

	/**
	 * @see #getClosingTag()
	 */
	@Element(name = "ClosingTag", required = false)
	protected ClosingTag closingTag;

	@Element(name = "SpecialNotes", required = false)
	protected String specialNotes;

	// Because the list is inline, each supplier becomes its own SoftwareSupplier element directly
	// under the premise. The list starts empty, and getSoftwareSuppliers returns this same list,
	// so suppliers are added through it.
	@ElementList(inline = true, name = "SoftwareSupplier", required = true)
	protected List<SoftwareSupplier> softwareSuppliers = new ArrayList<>();

	// ------------------------------------------------------------------------

	public BusinessPremise() { }

	// Registers this premise on the request through setBusinessPremise. Every field is still unset
	// afterwards and is filled through the setters.
	public BusinessPremise(BusinessPremiseRequest request) {
		request.setBusinessPremise(this);
	}

	// ------------------------------------------------------------------------

	public BPIdentifier getBPIdentifier() {
		return bpIdentifier;
	}

	public String getBusinessPremiseID() {
		return businessPremiseID;
	}

	/**
	 * @see ClosingTag
	 * @return closing tag, <b>null</b> if not set.
	 */
	public ClosingTag getClosingTag() {
		return closingTag;
	}

	public List<SoftwareSupplier> getSoftwareSuppliers() {
		return softwareSuppliers;
	}

	public String getSpecialNotes() {
		return specialNotes;
	}

	public String getTaxNumber() {
		return taxNumber;
	}

	public Date getValidityDate() {
		return validityDate;
	}

	// ------------------------------------------------------------------------

	public void setBPIdentifier(BPIdentifier bpIdentifier) {
		this.bpIdentifier = bpIdentifier;
	}

	public void setBusinessPremiseID(String businessPremiseID) {
		this.businessPremiseID = businessPremiseID;
	}

	/**
	 * @see ClosingTag
	 * @param closingTag closing tag, <b>null</b> if not set.
	 */
	public void setClosingTag(ClosingTag closingTag) {
		this.closingTag = closingTag;
	}

	public void setSpecialNotes(String specialNotes) {
		this.specialNotes = specialNotes;
	}

	public void setTaxNumber(String taxNumber) {
		this.taxNumber = taxNumber;
	}

	// Parses the text with DateUtil.parseDate. Input it rejects propagates as
	// IllegalArgumentException, and the accepted format is whatever DateUtil defines.
	public void setValidityDate(String validityDate) throws IllegalArgumentException {
		this.validityDate = DateUtil.parseDate(validityDate);
	}

	public void setValidityDate(Date validityDate) {
		this.validityDate = validityDate;
	}

	// ------------------------------------------------------------------------

	@Override
	public String toString() {
		return "BusinessPremise[taxNumber=" + taxNumber +
				", businessPremiseID=" + businessPremiseID +
				", bpIdentifier=" + bpIdentifier +
				", validityDate=" + validityDate +
				", closingTag=" + closingTag +
				", softwareSuppliers=" + softwareSuppliers +
				", specialNotes=" + specialNotes + "]";
	}

}
