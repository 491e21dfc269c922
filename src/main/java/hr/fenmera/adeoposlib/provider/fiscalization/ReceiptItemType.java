/*
 * Lists the kinds of receipt line: positive, packaging, returned, corrective, discount, deducted
 * deposit and voucher exchange. Each constant carries a localized label from string resources that
 * toString returns. The fiscalization provider turns a stored integer into a constant by indexing
 * values(), so the declaration order must match the stored numbers. Adding a constant also needs a
 * matching case in that provider's item type mapping.
 */
package hr.fenmera.adeoposlib.provider.fiscalization;

import hr.fenmera.adeopos.R;
import hr.fenmera.adeopos.Res;

import java.util.Arrays;

public enum ReceiptItemType {

    POSITIVE(Res.getString(R.string.item_type_positive)),
    PACKAGING(Res.getString(R.string.item_type_packaging)),
    RETURNED(Res.getString(R.string.item_type_returned)),
    CORRECTIVE(Res.getString(R.string.item_type_corrective)),
    DISCOUNT(Res.getString(R.string.item_type_discount)),
    DEDUCTED_DEPOSIT(Res.getString(R.string.item_type_deducted_deposit)),
    EXCHANGE_OF_A_VOUCHER(Res.getString(R.string.item_type_exchange_of_a_voucher));

    private final String name;

    private ReceiptItemType(String s) {
        name = s;
    }

    /**
     * Compares the localized labels, so the result depends on the device language; returns null
     * when nothing matches.
     */
    public static ReceiptItemType getEnumByString(String typeName) {

        for (ReceiptItemType ft : ReceiptItemType.values()) {
            if (ft.toString().equals(typeName)) {
                return ft;
            }
        }

        return null;
    }

    public static String[] getNames(Class<? extends Enum<?>> e) {
        // Strips the brackets from Arrays.toString and splits on ", ", producing the toString
        // labels of the given enum's constants.
        return Arrays.toString(e.getEnumConstants()).replaceAll("^.|.$", "").split(", ");
    }

    @Override
    public String toString() {
        return name;
    }
}
