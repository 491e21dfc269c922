/*
 * Carries one tax line in one of two shapes. The six-argument constructor fills the net base, tax
 * amount and total. The five-argument one fills the category instead, leaving
 * netAmountWithDiscount and total at 0.0. With the second shape, only the rate, amount and label
 * carry data. taxType and categoryName are stored but have no getter in this class.
 */
package hr.fenmera.adeoposlib.calculator;

import hr.fenmera.adeoposlib.dao.generated.TaxType;

/**
 * Sum of one tax (type and rate) over receipt items: base, tax amount and total.
 */
public class TaxHolder {

	private TaxType taxType;
	private double taxPercent;
	private double netAmountWithDiscount;
	private double taxAmount;
	private String taxLabel;
	private double total;
	/**
	 * Set only by the five-argument constructor; stays null with the other one.
	 */
	private String categoryName;

	public TaxHolder(TaxType taxType, double taxPercent, double netAmountWithDiscount, double taxAmount, String taxLabel,
			double total) {
		this.taxType = taxType;
		this.taxPercent = taxPercent;
		this.netAmountWithDiscount = netAmountWithDiscount;
		this.taxAmount = taxAmount;
		this.taxLabel = taxLabel;
		this.total = total;
	}

	/** Tax as the Serbian tax service computed it: rate, amount and its tax category. */
	public TaxHolder(TaxType taxType, double taxPercent, double taxAmount, String categoryName, String taxLabel) {
		this.taxType = taxType;
		this.taxPercent = taxPercent;
		this.taxAmount = taxAmount;
		this.categoryName = categoryName;
		this.taxLabel = taxLabel;
	}

	public double getTaxPercent() {
		return taxPercent;
	}

	public void setTaxPercent(double taxPercent) {
		this.taxPercent = taxPercent;
	}

	public double getNetAmountWithDiscount() {
		return netAmountWithDiscount;
	}

	public void setNetAmountWithDiscount(double netAmountWithDiscount) {
		this.netAmountWithDiscount = netAmountWithDiscount;
	}

	public double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getTaxLabel() {
		return taxLabel;
	}

	public void setTaxLabel(String taxLabel) {
		this.taxLabel = taxLabel;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
