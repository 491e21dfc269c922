/*
 * Has the same single final Receipt field as the pre-cancel variant; receivers distinguish the two
 * by type alone.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.Receipt;

public class ReceiptPreFiscalizeSavedKdsIntegrationEvent {
	public final Receipt receipt;

	public ReceiptPreFiscalizeSavedKdsIntegrationEvent(Receipt receipt) {
		this.receipt = receipt;
	}
}
