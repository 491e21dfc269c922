/*
 * Carries one ReceiptItem in a non-final public field set by the constructor.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.ReceiptItem;

public class ReceiptItemCreatedEvent {
	public ReceiptItem receiptItem;

	public ReceiptItemCreatedEvent(ReceiptItem pReceiptItem) {
		receiptItem = pReceiptItem;
	}

}
