package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.Receipt;

public class NonCurrentReceiptChangedEvent {
	/**
	 * Only the reference is final. The Receipt object's own state is not protected here.
	 */
	public final Receipt receipt;

	/**
	 * This event is published when a receipt which is currently not
	 * selected is changed.
	 */
	public NonCurrentReceiptChangedEvent(Receipt receipt) {
		this.receipt = receipt;
	}
}
