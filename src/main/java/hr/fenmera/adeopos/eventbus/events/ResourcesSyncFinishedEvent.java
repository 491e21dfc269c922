/*
 * Carries one list of strings, taken as given without copying, in a mutable public field.
 */
package hr.fenmera.adeopos.eventbus.events;

import java.util.List;

public class ResourcesSyncFinishedEvent {

	public List<String> resourcesDeleteOrInactiveList;

	public ResourcesSyncFinishedEvent(List<String> pResourcesDeleteOrInactiveList) {
		resourcesDeleteOrInactiveList = pResourcesDeleteOrInactiveList;
	}
}
