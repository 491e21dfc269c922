/*
 * Wraps a list of Receipt objects, stored by reference without a copy, in a mutable public field.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.Receipt;

import java.util.List;

public class GetReceiptFromCloudFinishedEvent {
	public List<Receipt> receipts;

	public GetReceiptFromCloudFinishedEvent(List<Receipt> pReceipts) {
		receipts = pReceipts;
	}
}
