package hr.fenmera.adeopos.integration.api.model;

/**
 * Receipt item of a CreateReceipt request; without a unit price the resource's own price is used
 */
public class ApiItem {
    private String resourceCode;
    private double qty;
    private Double unitPrice;
    private double discountPct;

    public String getResourceCode() {
        return resourceCode;
    }

    public double getQty() {
        return qty;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public double getDiscountPct() {
        return discountPct;
    }
}
