/*
 * Carries a list of Payment objects, kept by reference in a mutable public field.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.Payment;

import java.util.List;

public class PredefinedMultiPaymentsEvent {
	public List<Payment> paymentList;

	public PredefinedMultiPaymentsEvent(List<Payment> pPaymentList) {
		paymentList = pPaymentList;
	}
}
