/*
 * Carries a list of PosLocation objects; the constructor keeps the caller's list itself, so sender
 * and receivers share one list instance.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeoposlib.dao.generated.PosLocation;

import java.util.List;

public class PosLocationsAutoFiscalizationJobFinishedEvent {

	public List<PosLocation> posLocationList;

	public PosLocationsAutoFiscalizationJobFinishedEvent(List<PosLocation> pPosLocationList) {
		posLocationList = pPosLocationList;
	}
}
