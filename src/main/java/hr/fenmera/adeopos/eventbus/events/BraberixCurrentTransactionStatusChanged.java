/*
 * Immutable holder of one message string, fixed once at construction.
 */
package hr.fenmera.adeopos.eventbus.events;

public class BraberixCurrentTransactionStatusChanged {

	public final String message;

	public BraberixCurrentTransactionStatusChanged(String message) {
		this.message = message;
	}
}
