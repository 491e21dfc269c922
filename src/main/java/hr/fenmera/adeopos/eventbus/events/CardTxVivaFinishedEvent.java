/*
 * Event carrying the finished Viva card transaction response, held in a final field set by the
 * constructor.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeopos.integration.payment.card.viva.VivaTransactionResponse;

public class CardTxVivaFinishedEvent {
    public final VivaTransactionResponse response;

    public CardTxVivaFinishedEvent(VivaTransactionResponse response) {
        this.response = response;
    }
}
