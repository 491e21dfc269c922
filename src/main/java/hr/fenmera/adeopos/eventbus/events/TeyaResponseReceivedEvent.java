/*
 * Carries one imported ResponseModel instance in a public field that receivers may reassign.
 */
package hr.fenmera.adeopos.eventbus.events;

import co.braveno.epos.models.response.ResponseModel;

public class TeyaResponseReceivedEvent {
	public ResponseModel teyaResponse;

	public TeyaResponseReceivedEvent(ResponseModel model) {
		teyaResponse = model;
	}
}
