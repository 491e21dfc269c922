/*
 * Holds one resource's quantity and total; the name is fixed at construction, while qty and total
 * can be overwritten through the setters.
 */
package hr.fenmera.adeoposlib.calculator;

/**
 * Quantity and total sold of one resource.
 */
public class ResourceRecapDataHoder {

	private String resourceName;
	private double qty;
	private double total;

	public ResourceRecapDataHoder(String resourceName, double qty, double total) {
		this.resourceName = resourceName;
		this.qty = qty;
		this.total = total;
	}

	public String getResourceName() {
		return resourceName;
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
}
