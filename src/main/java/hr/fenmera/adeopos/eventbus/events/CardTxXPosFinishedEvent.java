/*
 * Event carrying the finished XPos card transaction response, fixed in a final field.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeopos.integration.payment.card.xpos.response.XPosResponse;

public class CardTxXPosFinishedEvent {
    public final XPosResponse response;

    public CardTxXPosFinishedEvent(XPosResponse response) {
        this.response = response;
    }
}
