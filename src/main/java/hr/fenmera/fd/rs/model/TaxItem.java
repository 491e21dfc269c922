/*
 * One tax group of a signed invoice as returned in InvoiceResult: its label, category, rate and
 * tax amount. All values are boxed, so absent ones read as null.
 */
package hr.fenmera.fd.rs.model;

public class TaxItem {

    private String label;
    private String categoryName;
    private Integer categoryType;
    private Double rate;
    private Double amount;

    public String getLabel() {
        return label;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Double getRate() {
        return rate;
    }

    public Double getAmount() {
        return amount;
    }
}
