/*
 * Wraps a list of FiscalPeriod objects; the constructor stores the caller's list reference
 * directly, so later changes to that list show through the event.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.FiscalPeriod;

import java.util.List;

public class FiscalPeriodsDeletedEvent {

	public List<FiscalPeriod> deletedFiscalPeriodsList;

	public FiscalPeriodsDeletedEvent(List<FiscalPeriod> pDeletedFiscalPeriodsList) {
		deletedFiscalPeriodsList = pDeletedFiscalPeriodsList;
	}

}
