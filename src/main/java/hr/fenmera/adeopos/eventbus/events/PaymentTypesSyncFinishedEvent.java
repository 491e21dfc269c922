/*
 * Wraps a list of strings, kept as given without copying, in one mutable public field.
 */
package hr.fenmera.adeopos.eventbus.events;

import java.util.List;

public class PaymentTypesSyncFinishedEvent {

	public List<String> paymentTypesDeleteOrInactiveList;

	public PaymentTypesSyncFinishedEvent(List<String> pPaymentTypesDeleteOrInactiveList) {
		paymentTypesDeleteOrInactiveList = pPaymentTypesDeleteOrInactiveList;
	}
}
