/*
 * Holds a final list of notification strings, built either from the caller's list or from a single
 * string.
 */
package hr.fenmera.adeopos.eventbus.events;

import java.util.ArrayList;
import java.util.List;

public class StartupNotificationObjectEvent {
	public final List<String> notificationList;

	public StartupNotificationObjectEvent(List<String> pNotificationList) {
		notificationList = pNotificationList;
	}

	/**
	 * Wraps the single text in a new mutable ArrayList, so the list has exactly one element, even
	 * when pText is null.
	 */
	public StartupNotificationObjectEvent(String pText) {
		notificationList = new ArrayList<>();
		notificationList.add(pText);
	}

}
