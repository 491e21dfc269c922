/*
 * Holds one flat-rate compensation entry: a rate, a taxable amount and a compensation amount. Each
 * is written through AmountAdapter and passed through Util.roundAmount when set. The amount is
 * taxable amount times rate divided by 100. A caller-given value can replace it, or, when validate
 * is true, it is checked against the computed value. Constructors that take a TaxesPerSeller
 * append the new entry to that object's flat-rate compensation list.
 */
package eu.zentadex.si.model;

import eu.zentadex.si.model.adapters.AmountAdapter;
import eu.zentadex.utils.Util;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Order(elements = { "FlatRateRate", "FlatRateTaxableAmount", "FlatRateAmount" })
@Root(name = "FlatRateCompensation")
public class FlatRateCompensation {

	// All three values default to 0 rather than null, so an entry built with the no-argument
	// constructor holds zeros.
	@Element(name = "FlatRateRate", required = true)
	@Convert(AmountAdapter.class)
	protected Double flatRateRate = 0D;

	@Element(name = "FlatRateTaxableAmount", required = true)
	@Convert(AmountAdapter.class)
	protected Double flatRateTaxableAmount = 0D;

	@Element(name = "FlatRateAmount", required = true)
	@Convert(AmountAdapter.class)
	protected Double flatRateAmount = 0D;

	// ------------------------------------------------------------------------

	public FlatRateCompensation() { }
	
	public FlatRateCompensation(double flatRateRate, double flatRateTaxableAmount) {
		this(null, flatRateRate, flatRateTaxableAmount);
	}
	
	public FlatRateCompensation(double flatRateRate, double flatRateTaxableAmount, double flatRateAmount) {
		this(null, flatRateRate, flatRateTaxableAmount, flatRateAmount);
	}

	public FlatRateCompensation(double flatRateRate, double flatRateTaxableAmount, double flatRateAmount, boolean validate) throws IllegalArgumentException {
		this(null, flatRateRate, flatRateTaxableAmount, flatRateAmount, validate);
	}

	public FlatRateCompensation(TaxesPerSeller taxesPerSeller) {
		if (taxesPerSeller != null) taxesPerSeller.getFlatRateCompensations().add(this);
	}

	// Rounds the inputs first and then derives the amount from the rounded values. For example,
	// rate 8 and taxable amount 150 give 150 * 8 / 100 = 12.0 before the final rounding.
	public FlatRateCompensation(TaxesPerSeller taxesPerSeller, double flatRateRate, double flatRateTaxableAmount) {
		// The entry is added to the seller's list before its fields are filled, so the list holds
		// this same object, which is populated afterwards.
		if (taxesPerSeller != null) taxesPerSeller.getFlatRateCompensations().add(this);

		this.flatRateRate = Util.roundAmount(flatRateRate);
		this.flatRateTaxableAmount = Util.roundAmount(flatRateTaxableAmount);
		this.flatRateAmount = Util.roundAmount(getCalculatedTaxAmount());
	}

	public FlatRateCompensation(TaxesPerSeller taxesPerSeller, double flatRateRate, double flatRateTaxableAmount, double flatRateAmount) {
		this(taxesPerSeller, flatRateRate, flatRateTaxableAmount, flatRateAmount, false);
	}

	// Always computes the amount first. With validate true, the given amount is compared with the
	// computed one as strings from Util.formatAmount, and a mismatch throws
	// IllegalArgumentException. With validate false, the given amount replaces the computed one
	// after rounding. For example, rate 8 and taxable 150 compute 12, so a given 12 passes
	// validation.
	public FlatRateCompensation(TaxesPerSeller taxesPerSeller, double flatRateRate, double flatRateTaxableAmount, double flatRateAmount, boolean validate) throws IllegalArgumentException {
		this(taxesPerSeller, flatRateRate, flatRateTaxableAmount);

		if (validate) {
			String givenAmount = Util.formatAmount(flatRateAmount);
			String calculatedAmount = Util.formatAmount(this.flatRateAmount);
			if (!givenAmount.equals(calculatedAmount)) throw new IllegalArgumentException("Invalid given 'flatRateAmount' value: " + givenAmount + " instead of " + calculatedAmount);
		}
		else this.flatRateAmount = Util.roundAmount(flatRateAmount);
	}

	// ------------------------------------------------------------------------

	public double getCalculatedTaxAmount() {
		// Works from the stored, already rounded fields and does not round its own result. For
		// example, rate 22 and taxable amount 10 give 2.2.
		return flatRateTaxableAmount * flatRateRate / 100D;
	}

	public double getFlatRateAmount() {
		return flatRateAmount;
	}

	public double getFlatRateRate() {
		return flatRateRate;
	}

	public double getFlatRateTaxableAmount() {
		return flatRateTaxableAmount;
	}

	// ------------------------------------------------------------------------

	public void setFlatRateAmount(double flatRateAmount) {
		this.flatRateAmount = Util.roundAmount(flatRateAmount);
	}

	// The setters round each value but do not recompute flatRateAmount. Changing the rate or
	// taxable amount leaves the stored amount as it was.
	public void setFlatRateRate(double flatRateRate) {
		this.flatRateRate = Util.roundAmount(flatRateRate);
	}

	public void setFlatRateTaxableAmount(double flatRateTaxableAmount) {
		this.flatRateTaxableAmount = Util.roundAmount(flatRateTaxableAmount);
	}

	// ------------------------------------------------------------------------
	
	@Override
	public String toString() {
		return "FlatRateCompensation [flatRateRate=" + flatRateRate + ", flatRateTaxableAmount=" + flatRateTaxableAmount + ", flatRateAmount=" + flatRateAmount + "]";
	}

}
