/*
 * Pairs a TaxExemption with the net amount after discount and the total that fall under it, as a
 * value in an AllTaxesHolder exemption map.
 */
package hr.fenmera.adeoposlib.calculator;

import hr.fenmera.adeoposlib.dao.generated.TaxExemption;

public class TaxExemptionHolder {

	private TaxExemption taxExemption;
	private double netAmountWithDiscount;
	private double total;

	/**
	 * All three values are set here and can be changed by setters; nothing ties total to the net
	 * amount.
	 */
	public TaxExemptionHolder(TaxExemption taxExemption, double netAmountWithDiscount, double total) {
		super();
		this.taxExemption = taxExemption;
		this.netAmountWithDiscount = netAmountWithDiscount;
		this.total = total;
	}

	public TaxExemption getTaxExemption() {
		return taxExemption;
	}

	public void setTaxExemption(TaxExemption taxExemption) {
		this.taxExemption = taxExemption;
	}

	public double getNetAmountWithDiscount() {
		return netAmountWithDiscount;
	}

	public void setNetAmountWithDiscount(double netAmountWithDiscount) {
		this.netAmountWithDiscount = netAmountWithDiscount;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
