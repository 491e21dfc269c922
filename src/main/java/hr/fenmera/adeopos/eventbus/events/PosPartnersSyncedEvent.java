/*
 * Holds one list of strings by reference in a public field that receivers may reassign.
 */
package hr.fenmera.adeopos.eventbus.events;

import java.util.List;

public class PosPartnersSyncedEvent {

	public List<String> partnersDeleteOrInactiveList;

	public PosPartnersSyncedEvent(List<String> pPartnersDeleteOrInactiveList) {
		partnersDeleteOrInactiveList = pPartnersDeleteOrInactiveList;
	}
}
