package hr.fenmera.adeoposlib.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import hr.fenmera.adeoposlib.dao.generated.Receipt;
import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;

public class MathUtilTest {

    /** 3 x 9.99 with 10 % off the item, then 5 % off the receipt: the second discount is on what the first left. */
    @Test
    public void additionalDiscountIsTakenAfterTheItemDiscount() {
        ReceiptItem item = new ReceiptItem();
        item.setResourcePrice(9.99);
        item.setQty(3);
        item.setDiscountPercent(10);
        Receipt receipt = new Receipt();
        receipt.setEmptyReceiptItemList();
        receipt.getReceiptItemList().add(item);
        receipt.setAdditionalDiscountPercent(5);

        // 3 x 9.99 is 29.97, and 10 % of that is 2.997, so the item discount has to come back
        // rounded to cents.
        assertEquals(3.00, MathUtil.getRetailDiscount(9.99, 3, 10), 0);
        // 5 % of the roughly 26.97 left after the item discount is 1.3485, which rounds to 1.35; 5
        // % of the full 29.97 would give 1.50.
        assertEquals(1.35, MathUtil.getAdditionalRetailDiscount(receipt), 0);
    }
}
