package hr.fenmera.adeoposlib.util;

import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;

/**
 * Discount amounts (taxes included, as the customer sees them) and comparisons of amounts.
 */
public class MathUtil {

    public static boolean equalWithTolerance(double value1, double value2, double tolerance) {
        return Math.abs(value1 - value2) <= tolerance;
    }

    /** Discount of an item: its percent of unit price times quantity. */
    public static double getRetailDiscount(double price, double qty, double discountPercent) {
        return NumberUtil.round2(price * qty * discountPercent / 100);
    }

    /** The receipt's additional discount: its percent of the items' amounts after their own discounts. */
    public static double getAdditionalRetailDiscount(Receipt receipt) {
        double amount = 0d;
        for (ReceiptItem receiptItem : receipt.getReceiptItemList()) {
            double price = receiptItem.getResourcePrice() != null ? receiptItem.getResourcePrice() : 0d;
            amount += price * receiptItem.getQty() * (1 - receiptItem.getDiscountPercent() / 100);
        }
        return NumberUtil.round2(amount * receipt.getAdditionalDiscountPercent() / 100);
    }

    /** The factor an amount is multiplied with for an item discount followed by the receipt's additional discount. */
    public static double getUniqueDiscountCoeff(double discountPercent, double additionalDiscountPercent) {
        return (1 - discountPercent / 100) * (1 - additionalDiscountPercent / 100);
    }
}
