/*
 * Final holder of one Receipt, shaped the same as ReceiptPreFiscalizeSavedKdsIntegrationEvent, so
 * only the class tells them apart.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.Receipt;

public class ReceiptPreCancelSavedKdsIntegrationEvent {
	public final Receipt receipt;

	public ReceiptPreCancelSavedKdsIntegrationEvent(Receipt receipt) {
		this.receipt = receipt;
	}
}
