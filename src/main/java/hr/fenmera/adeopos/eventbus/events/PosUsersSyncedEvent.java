/*
 * Holds two string lists; the constructor maps its first argument to posUserChangeList and its
 * second to posUsersDeleteOrInactiveList, so argument order matters.
 */
package hr.fenmera.adeopos.eventbus.events;

import java.util.List;

public class PosUsersSyncedEvent {

	public List<String> posUserChangeList;
	public List<String> posUsersDeleteOrInactiveList;

	public PosUsersSyncedEvent(List<String> pPosUserList, List<String> pPosUserDeleteOrInactiveList) {
		posUserChangeList = pPosUserList;
		posUsersDeleteOrInactiveList = pPosUserDeleteOrInactiveList;
	}
}
