/*
 * Immutable wrapper of one Receipt; final fixes only the reference, not the Receipt's own state.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.Receipt;

public class ReceiptCanceledEvent {
	public final Receipt canceledReceipt;

	public ReceiptCanceledEvent(Receipt pCanceledReceipt) {
		canceledReceipt = pCanceledReceipt;
	}
}
