/*
 * Event carrying the finished Payten card transaction response, fixed in a final field.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeopos.integration.payment.card.payten.response.PaytenResponse;

public class CardTxPaytenFinishedEvent {
    public final PaytenResponse response;

    public CardTxPaytenFinishedEvent(PaytenResponse response) {
        this.response = response;
    }
}
