/*
 * Holds one seller's tax breakdown as an XML element: lists of VAT and flat-rate compensation
 * entries plus optional aggregate amounts. Amounts pass through AmountAdapter when written or
 * read, and setters round with Util.roundAmount first. The list getters create their lists on
 * first use, which is how the VAT constructor taking a TaxesPerSeller attaches itself.
 */
package eu.zentadex.si.model;

import eu.zentadex.si.model.adapters.AmountAdapter;
import eu.zentadex.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * Fixes the child element order on output; these names must match the element names on the fields
 * below.
 */
@Order(elements = { "SellerTaxNumber", "VAT", "FlatRateCompensation", "OtherTaxesAmount", "ExemptVATTaxableAmount", 
		"ReverseVATTaxableAmount", "NontaxableAmount", "SpecialTaxRulesAmount" })
@Root(name = "TaxesPerSeller")
public class TaxesPerSeller {

	@Element(name = "SellerTaxNumber", required = false)
	protected String sellerTaxNumber;
	// Inline lists write each entry as a repeated sibling element with no wrapping element; the
	// lists are optional.
	@ElementList(inline = true, name = "VAT", required = false)
	protected List<VAT> vats;
	@ElementList(inline = true, name = "FlatRateCompensation", required = false)
	protected List<FlatRateCompensation> flatRateCompensations;
	@Element(name = "OtherTaxesAmount", required = false)
	@Convert(AmountAdapter.class)
	protected Double otherTaxesAmount;
	@Element(name = "ExemptVATTaxableAmount", required = false)
	@Convert(AmountAdapter.class)
	protected Double exemptVATTaxableAmount;
	@Element(name = "ReverseVATTaxableAmount", required = false)
	@Convert(AmountAdapter.class)
	protected Double reverseVATTaxableAmount;
	@Element(name = "NontaxableAmount", required = false)
	@Convert(AmountAdapter.class)
	protected Double nontaxableAmount;
	@Element(name = "SpecialTaxRulesAmount", required = false)
	@Convert(AmountAdapter.class)
	protected Double specialTaxRulesAmount;

	public TaxesPerSeller() {
		super();
	}

	// Registers itself in the invoice's list at construction, so the new object is already part of
	// the invoice; a null invoice throws NullPointerException.
	public TaxesPerSeller(InvoiceInterface invoice) {
		invoice.getTaxesPerSeller().add(this);
	}

	public Double getExemptVATTaxableAmount() {
		return this.exemptVATTaxableAmount;
	}

	// Creates the list lazily, so this never returns null, and entries added to the returned list
	// become part of this object.
	public List<FlatRateCompensation> getFlatRateCompensations() {
		if (this.flatRateCompensations == null) {
			this.flatRateCompensations = new ArrayList<>();
		}
		return this.flatRateCompensations;
	}

	public Double getNontaxableAmount() {
		return nontaxableAmount;
	}

	public Double getOtherTaxesAmount() {
		return otherTaxesAmount;
	}

	public Double getReverseVATTaxableAmount() {
		return this.reverseVATTaxableAmount;
	}

	public String getSellerTaxNumber() {
		return this.sellerTaxNumber;
	}

	public Double getSpecialTaxRulesAmount() {
		return this.specialTaxRulesAmount;
	}

	public List<VAT> getVATs() {
		if (this.vats == null) {
			this.vats = new ArrayList<>();
		}
		return this.vats;
	}

	// Stores the value rounded by Util.roundAmount; fields filled while reading XML bypass this
	// setter and hold the value as parsed.
	public void setExemptVATTaxableAmount(Double exemptVATTaxableAmount) {
		this.exemptVATTaxableAmount = Util.roundAmount(exemptVATTaxableAmount);
	}

	public void setNontaxableAmount(Double nontaxableAmount) {
		this.nontaxableAmount = Util.roundAmount(nontaxableAmount);
	}

	public void setOtherTaxesAmount(Double otherTaxesAmount) {
		this.otherTaxesAmount = Util.roundAmount(otherTaxesAmount);
	}

	public void setReverseVATTaxableAmount(Double reverseVATTaxableAmount) {
		this.reverseVATTaxableAmount = Util.roundAmount(reverseVATTaxableAmount);
	}

	public void setSellerTaxNumber(String sellerTaxNumber) {
		this.sellerTaxNumber = sellerTaxNumber;
	}

	public void setSpecialTaxRulesAmount(Double specialTaxRulesAmount) {
		this.specialTaxRulesAmount = Util.roundAmount(specialTaxRulesAmount);
	}

}
