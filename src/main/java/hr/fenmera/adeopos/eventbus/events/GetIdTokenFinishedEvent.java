/*
 * Holds two mutable boolean flags, isManual and isSuccessful, both set together by the single
 * constructor.
 */
package hr.fenmera.adeopos.eventbus.events;

public class GetIdTokenFinishedEvent {
	public boolean isManual;
	public boolean isSuccessful;

	public GetIdTokenFinishedEvent(boolean pIsManual, boolean pIsSuccessful) {
		isManual = pIsManual;
		isSuccessful = pIsSuccessful;
	}
}
