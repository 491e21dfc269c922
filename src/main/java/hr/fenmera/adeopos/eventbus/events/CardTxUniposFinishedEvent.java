/*
 * Event carrying the finished Unipos card transaction response, held in a final field set by the
 * constructor.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeopos.integration.payment.card.unipos.UniposTransactionResponse;

public class CardTxUniposFinishedEvent {
    public final UniposTransactionResponse response;

    public CardTxUniposFinishedEvent(UniposTransactionResponse response) {
        this.response = response;
    }
}
