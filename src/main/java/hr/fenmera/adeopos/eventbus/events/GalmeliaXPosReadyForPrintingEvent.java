/*
 * Carries one Android Intent in a mutable public field set by the constructor.
 */
package hr.fenmera.adeopos.eventbus.events;

import android.content.Intent;

public class GalmeliaXPosReadyForPrintingEvent {
	public Intent intent;

	public GalmeliaXPosReadyForPrintingEvent(Intent pIntent) {
		intent = pIntent;
	}
}
