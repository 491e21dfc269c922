/*
 * Event carrying the finished Braberix card transaction response, held in a final field that only
 * the constructor sets.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeopos.integration.payment.card.m2pay.BraberixTransactionResponse;

public class CardTxBraberixFinishedEvent {
    public final BraberixTransactionResponse response;

    public CardTxBraberixFinishedEvent(BraberixTransactionResponse response) {
        this.response = response;
    }
}
