package hr.fenmera.adeoposlib.calculator;

import hr.fenmera.adeoposlib.dao.generated.TaxType;

/**
 * Sum of one return charge (packaging deposit, by its amount per unit) over receipt items: units and total.
 */
public class ReverseChargeHolder {

	private TaxType taxType;
	private double amount;
	private double qty;
	private double total;
	private String taxLabel;

	public ReverseChargeHolder(TaxType taxType, double amount, double qty, double total, String taxLabel) {
		this.taxType = taxType;
		this.amount = amount;
		this.qty = qty;
		this.total = total;
		this.taxLabel = taxLabel;
	}

	public double getAmount() {
		return amount;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public String getTaxLabel() {
		return taxLabel;
	}
}
