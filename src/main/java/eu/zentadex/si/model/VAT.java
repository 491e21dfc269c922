package eu.zentadex.si.model;

import eu.zentadex.si.model.adapters.AmountAdapter;
import eu.zentadex.utils.Util;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Order(elements = { "TaxRate", "TaxableAmount", "TaxAmount" })
@Root(name = "VAT")
public class VAT {

	// All three elements are required and default to 0.0, so they are always written, even for an
	// empty VAT.
	@Element(name = "TaxRate", required = true)
	@Convert(AmountAdapter.class)
	protected Double taxRate = 0.0;
	@Element(name = "TaxableAmount", required = true)
	@Convert(AmountAdapter.class)
	protected Double taxableAmount = 0.0;
	@Element(name = "TaxAmount", required = true)
	@Convert(AmountAdapter.class)
	protected Double taxAmount = 0.0;

	public VAT() {
		super();
		this.taxRate = 0.0;
		this.taxableAmount = 0.0;
		this.taxAmount = 0.0;
	}

	/**
	 * Only for simple cases when VAT calculated with normal rounding and taxes per
	 * seller need not be added separately.
	 * 
	 * @param taxRate
	 * @param taxableAmount
	 */
	public VAT(double taxRate, double taxableAmount) {
		// Passes null, so this VAT is not added to any TaxesPerSeller.
		this(null, taxRate, taxableAmount);
	}

	/**
	 * Only for simple cases when VAT calculated with normal rounding and taxes per
	 * seller need not be added separately.
	 * 
	 * @param taxRate
	 * @param taxableAmount
	 * @param taxAmount stored rounded, without verification
	 */
	public VAT(double taxRate, double taxableAmount, double taxAmount) {
		// Without verification, the given taxAmount replaces the computed one.
		this(taxRate, taxableAmount, taxAmount, false);
	}

	/**
	 * Only for simple cases when VAT calculated with normal rounding and taxes per
	 * seller need not be added separately.
	 * 
	 * @param taxRate
	 * @param taxableAmount
	 * @param taxAmount
	 * @param verifyTaxAmount
	 * @throws IllegalArgumentException if verified and the value given as taxAmount does not match the calculated tax amount
	 */
    public VAT(double taxRate, double taxableAmount, double taxAmount, boolean verifyTaxAmount)
            throws IllegalArgumentException {
        this(null, taxRate, taxableAmount, taxAmount, verifyTaxAmount);
    }

	/**
	 * Creates a zero VAT and adds it to the given taxes per seller, if any.
	 * @param taxesPerSel
	 */
	public VAT(TaxesPerSeller taxesPerSel) {
		super();
		this.taxRate = 0.0;
		this.taxableAmount = 0.0;
		this.taxAmount = 0.0;
		if(taxesPerSel!=null) {
			taxesPerSel.getVATs().add(this);
		}
	}

	/**
	 * Sets tax rate, taxable amount and rounded tax amount.
	 * 
	 * @param taxesPerSel
	 * @param taxRate
	 * @param taxableAmount
	 */
	public VAT(TaxesPerSeller taxesPerSel, double taxRate, double taxableAmount) {
		super();
		this.taxRate = 0.0;
		this.taxableAmount = 0.0;
		this.taxAmount = 0.0;
		// The VAT is added before its values are set. The list holds this same object, so it sees
		// the final values.
		if(taxesPerSel!=null) {
			taxesPerSel.getVATs().add(this);
		}
		this.taxRate = Util.roundAmount(taxRate);
		this.taxableAmount = Util.roundAmount(taxableAmount);
		// Computed from the already rounded rate and base. For example, 22.0 and 100.0 give 22.0.
		this.taxAmount = Util.roundAmount(getCalculatedTaxAmount());
	}

	/**
	 * Sets rounded tax rate and taxable amount. If verifyTaxAmount is true, the
	 * given taxAmount is checked against the calculated tax amount; otherwise it
	 * is stored rounded.
	 * 
	 * @param taxesPerSel
	 * @param taxRate
	 * @param taxableAmount
	 * @param taxAmount
	 * @throws IllegalArgumentException 
	 *             if verified and the value given as taxAmount does not match
	 *             the calculated tax amount
	 */
    public VAT(TaxesPerSeller taxesPerSel, double taxRate, double taxableAmount, double taxAmount, boolean verifyTaxAmount)
            throws IllegalArgumentException {
        // The VAT is already in taxesPerSel's list before the check below, including when the
        // check throws.
        this(taxesPerSel, taxRate, taxableAmount);
        if (verifyTaxAmount) {
            // Comparing formatted strings means values equal at output precision pass. For
            // example, rate 9.5 and base 10.55 give a raw 1.00225 before rounding.
            String formattedGivenTax = Util.formatAmount(taxAmount);
            String formattedCalculatedTax = Util.formatAmount(this.taxAmount);
            if (!formattedGivenTax.equals(formattedCalculatedTax))
                throw new IllegalArgumentException("Invalid given 'iznos' value: " + formattedGivenTax
                        + " instead of " + formattedCalculatedTax);
        } else {
            this.taxAmount = Util.roundAmount(taxAmount);
        }
    }

	/**
	 * Calculates tax amount as taxable amount times the (percent) tax rate, without rounding.
	 */
	public double getCalculatedTaxAmount() {
		// The rate is a percentage taken from the stored values. For example, 22.0 and 50.0 give
		// 11.0.
		return taxableAmount * taxRate / 100.0;
	}
	
	public double getTaxAmount() {
		return this.taxAmount;
	}

	public double getTaxRate() {
		return this.taxRate;
	}

	public double getTaxableAmount() {
		return this.taxableAmount;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = Util.roundAmount(taxAmount);
	}

	// Changing the rate or base does not recompute taxAmount, so set it again afterwards if
	// needed.
	public void setTaxRate(double taxRate) {
		this.taxRate = Util.roundAmount(taxRate);
	}

	public void setTaxableAmount(double taxableAmount) {
		this.taxableAmount = Util.roundAmount(taxableAmount);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("VAT [taxRate=");
		sb.append(this.taxRate);
		sb.append(", taxableAmount=");
		sb.append(this.taxableAmount);
		sb.append(", taxAmount=");
		sb.append(this.taxAmount);
		sb.append("]");
		return sb.toString();
	}
}
