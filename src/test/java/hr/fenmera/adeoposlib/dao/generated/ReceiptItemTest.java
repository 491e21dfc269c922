/*
 * Builds one receipt item through its long constructor and checks its total and how that total
 * splits into net amount and taxes.
 */
package hr.fenmera.adeoposlib.dao.generated;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import hr.fenmera.adeopos.helper.MathType;

public class ReceiptItemTest {

    /** 3 x 9.99, 10 % + 5 % off, VAT 25 % and consumption tax 3 %: the base and the taxes add up to the total. */
    @Test
    public void baseAndTaxesAddUpToTheTotal() {
        ReceiptItem item = new ReceiptItem("Item", 9.99, 3, 10, 5, 1, tax(1L, 25), tax(2L, 3), null, null, null,
                null, false, null, MathType.REGULAR, 2);

        // A delta of 0 requires the total to be exactly the double 25.62, so any rounding the item
        // applies must land on that value.
        assertEquals(25.62, item.getTotal(), 0);
        // The parts may differ from the total only by floating-point error, so no cent may go
        // missing between the net amount and the taxes.
        assertEquals(item.getTotal(), item.getNetAmountWithDiscount() + item.getVatTax() + item.getConsumptionTax()
                + item.getOtherTax(), 1e-9);
    }

    private static Tax tax(Long id, double percent) {
        Tax tax = new Tax();
        tax.setId(id);
        tax.setPercent(percent);
        return tax;
    }
}
