/*
 * Orders receipt items by ascending getAddedOrder, so an item with a lower added order comes
 * before one with a higher value.
 */
package hr.fenmera.adeoposlib.util.comparator;

import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;

import java.util.Comparator;

public class ReceiptItemAddedOrderComparator implements Comparator<ReceiptItem> {

	@Override
	public int compare(ReceiptItem o1, ReceiptItem o2) {
		return (o1.getAddedOrder() - o2.getAddedOrder());
	}

	

}
