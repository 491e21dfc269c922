/*
 * Immutable pair of a message and a timeout in seconds; because the timeout is a boxed Integer, it
 * may be null.
 */
package hr.fenmera.adeopos.eventbus.events;

public class ShowGenericProgressDialogEvent {

	public final String message;
	public final Integer timeoutInSecondsToAutoCloseDialog;

	public ShowGenericProgressDialogEvent(String pMessage, Integer pTimeoutInSecondsToAutoCloseDialog) {
		message = pMessage;
		timeoutInSecondsToAutoCloseDialog = pTimeoutInSecondsToAutoCloseDialog;
	}
}
