/*
 * Mutable accumulator for one group of receipt items that share a VAT rate and exemption code,
 * holding an item count, running sums of net amount with discount, VAT amount and total, and the
 * group's rate and optional exemption code.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

/** This is helper class for the SameTaxTempHolder class */
public class SameTaxTemp {
  private String stExemptFromVATCode;
  private int stNumOfItems = 0;
  private double stNetAmountWithDiscount = 0d;
  /**
   * Stays null until set; SameTaxTempHolder sets it once when it creates the group, to 0 for
   * exempt groups.
   */
  private Double stVatRate;
  /**
   * Starts at 0 rather than null because the holder unboxes it and adds to it for each item, so a
   * null here would make the next addition throw.
   */
  private Double stVatAmount = 0d;
  private Double stTotal = 0d;

  public int getStNumOfItems() {
    return this.stNumOfItems;
  }

  public void setStNumOfItems(int stNumOfItems) {
    this.stNumOfItems = stNumOfItems;
  }

  public double getStNetAmountWithDiscount() {
    return this.stNetAmountWithDiscount;
  }

  public void setStNetAmountWithDiscount(double stNetAmountWithDiscount) {
    this.stNetAmountWithDiscount = stNetAmountWithDiscount;
  }

  public Double getStVatRate() {
    return this.stVatRate;
  }

  public void setStVatRate(Double stVatRate) {
    this.stVatRate = stVatRate;
  }

  public Double getStVatAmount() {
    return this.stVatAmount;
  }

  public void setStVatAmount(Double stVatAmount) {
    this.stVatAmount = stVatAmount;
  }

  public String getStExemptFromVATCode() {
    return this.stExemptFromVATCode;
  }

  public void setStExemptFromVATCode(String stExemptFromVATCode) {
    this.stExemptFromVATCode = stExemptFromVATCode;
  }

  public Double getStTotal() {
    return this.stTotal;
  }

  public void setStTotal(Double stTotal) {
    this.stTotal = stTotal;
  }
}
