/*
 * Groups receipt items by a key built from their two-decimal VAT rate and exemption code, and sums
 * each group's item count and amounts into a SameTaxTemp. It then rounds each group's sums and
 * adds them into overall VAT and net totals. Callers construct it with the items and a decimal
 * count, call recalculate, then read the map, the two sums and the hasVatItems flag. Nothing is
 * cleared between calls, so each recalculate adds onto the groups and sums left by earlier calls.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;
import hr.fenmera.adeoposlib.util.NumberUtil;
import hr.fenmera.adeoposlib.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object of this class holds fiscalization taxRate|taxExemptionCode combinations and its
 * numOfItems, netAmountWithDiscount, vatAmount and Total based on provided list of receipt items
 */
public class SameTaxTempHolder {
  /**
   * Keyed by the formatted rate, a pipe, then the exemption code (empty when none). Being a
   * HashMap, it gives no defined order of groups.
   */
  private final Map<String, SameTaxTemp> holder = new HashMap<>();
  private final List<ReceiptItem> receiptItems;
  /**
   * Decimal places used when rounding each group's sums; the two overall sums are rounded with
   * NumberUtil.round2 instead.
   */
  private final int numOfDecimalsInMathRound;
  private double sumVatAmnt = 0.0;
  private double sumNetAmntWithDiscount = 0.0;
  /**
   * Set once any item has a nonzero rate or a usable exemption code; stays false for a null or
   * empty list.
   */
  private boolean hasVatItems = false;

  public SameTaxTempHolder(
      final List<ReceiptItem> receiptItems, final int numOfDecimalsInMathRound) {
    this.receiptItems = receiptItems;
    this.numOfDecimalsInMathRound = numOfDecimalsInMathRound;
  }

  public void recalculate() {
    // A null or empty list leaves the map empty and the sums and flag at their initial values.
    if (receiptItems == null || receiptItems.isEmpty()) {
      return;
    }
    for (ReceiptItem receiptItem : receiptItems) {
      double taxRate = 0.0;
      String exemptCode = "";
      String key;

      // The rate is read only when the item has a full VAT tax resource; otherwise the item is
      // grouped under rate 0.
      if (receiptItem.getResourceVatTaxFull() != null) {
        taxRate = receiptItem.getVatTaxPercent();
      }

      String taxRateFormatted =
          NumberUtil.formatAsDecimalWithDotSeparator(NumberUtil.round2(taxRate));

      // An exemption code counts only when the item is flagged exempt and the code is non-empty;
      // otherwise the key gets an empty code.
      if (receiptItem.getIsResourceExemptOfVat()
          && StringUtils.isNotEmpty(receiptItem.getExemptOfVatCode())) {
        exemptCode = receiptItem.getExemptOfVatCode();
      }

      // An exempt item with code E1 and rate 0 gets the formatted zero, a pipe, then E1. A
      // non-exempt item gets only its formatted rate and a trailing pipe.
      key = taxRateFormatted + "|" + exemptCode;

      if (taxRate != 0d || StringUtils.isNotEmpty(exemptCode)) {
        this.hasVatItems = true;
      }

      if (!holder.containsKey(key)) {
        SameTaxTemp newValue = new SameTaxTemp();
        // Exempt groups store rate 0 whatever the item's own rate, while the key still carries
        // that rate. Exempt items with the same code but different rates therefore form separate
        // groups, each with rate 0.
        if (StringUtils.isNotEmpty(exemptCode)) {
          newValue.setStExemptFromVATCode(exemptCode);
          newValue.setStVatRate(NumberUtil.round2(0d));
        } else {
          newValue.setStVatRate(NumberUtil.round2(taxRate));
        }
        holder.put(key, newValue);
      }

      // update amounts...
      holder
          .get(key)
          .setStNetAmountWithDiscount(
              holder.get(key).getStNetAmountWithDiscount()
                  + receiptItem.getNetAmountWithDiscount());

      holder.get(key).setStNumOfItems(holder.get(key).getStNumOfItems() + 1);
      holder.get(key).setStVatAmount(holder.get(key).getStVatAmount() + receiptItem.getVatTax());
      holder.get(key).setStTotal(holder.get(key).getStTotal() + receiptItem.getTotal());
    }

    // Each group is rounded only after all its items are summed, so per-item values are added
    // unrounded; two VAT amounts of 0.333 sum to 0.666 and, with 2 decimals, round to 0.67.
    for (String k : holder.keySet()) {
      holder
          .get(k)
          .setStVatAmount(
              NumberUtil.round(holder.get(k).getStVatAmount(), numOfDecimalsInMathRound));
      holder
          .get(k)
          .setStNetAmountWithDiscount(
              NumberUtil.round(
                  holder.get(k).getStNetAmountWithDiscount(), numOfDecimalsInMathRound));
      holder
          .get(k)
          .setStTotal(NumberUtil.round(holder.get(k).getStTotal(), numOfDecimalsInMathRound));
    }

    // The overall sums add the already rounded group values and are then rounded to two places, so
    // they can differ slightly from rounding the raw item totals.
    for (String k : holder.keySet()) {
      this.sumVatAmnt = this.sumVatAmnt + holder.get(k).getStVatAmount();
      this.sumNetAmntWithDiscount =
          this.sumNetAmntWithDiscount + holder.get(k).getStNetAmountWithDiscount();
    }

    this.sumVatAmnt = NumberUtil.round2(this.sumVatAmnt);
    this.sumNetAmntWithDiscount = NumberUtil.round2(this.sumNetAmntWithDiscount);
  }

  /**
   * Returns the live map, so changes made by the caller affect this holder.
   */
  public Map<String, SameTaxTemp> getHolder() {
    return this.holder;
  }

  public double getSumVatAmnt() {
    return this.sumVatAmnt;
  }

  public double getSumNetAmntWithDiscount() {
    return this.sumNetAmntWithDiscount;
  }

  public boolean isHasVatItems() {
    return hasVatItems;
  }
}
