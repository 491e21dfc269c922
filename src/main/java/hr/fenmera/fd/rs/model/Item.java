/*
 * One invoice line for the SDC request: code, name, quantity, unit price, labels and total. Only
 * quantity and unit price can be read back.
 */
package hr.fenmera.fd.rs.model;

import java.util.List;

public class Item {

    private String gtin;
    private String name;
    private Double quantity;
    private Double unitPrice;
    /**
     * A list, so one item can carry several labels.
     */
    private List<String> labels;
    /**
     * Set on its own and not computed here from quantity and unit price, so the caller must keep
     * it consistent with them.
     */
    private Double totalAmount;

    public void setGtin(String gtin) {
        this.gtin = gtin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getQuantity() {
        return quantity;
    }

    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    public Double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(Double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
