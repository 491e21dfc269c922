/*
 * Field-less marker type; its explicit empty constructor adds nothing beyond the default, so the
 * class alone carries meaning.
 */
package hr.fenmera.adeopos.eventbus.events;

public class BraberixConnectedEvent {


	public BraberixConnectedEvent() {

	}
}
