/*
 * Carries one FiscalPeriod reference in a public field that is not final, so any holder of the
 * event can reassign it.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;

public class FiscalPeriodUpdatedEvent {
	public FiscalPeriod updatedFiscalPeriod;

	public FiscalPeriodUpdatedEvent(FiscalPeriod pUpdatedFiscalPeriod) {
		updatedFiscalPeriod = pUpdatedFiscalPeriod;
	}
}
