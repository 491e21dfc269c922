/*
 * Wraps a list of Receipt objects by reference in a public, reassignable field.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.Receipt;

import java.util.List;

public class ReceiptsDeletedEvent {
	public List<Receipt> deletedReceiptsList;

	public ReceiptsDeletedEvent(List<Receipt> pDeletedReceiptsList) {
		deletedReceiptsList = pDeletedReceiptsList;
	}
}
