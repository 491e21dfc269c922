/*
 * Event carrying the finished SevenPay card transaction response, held in a final field that only
 * the constructor sets.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeopos.integration.payment.card.sevenpay.SevenPayTransactionResponse;

public class CardTxSevenPayFinishedEvent {
    public final SevenPayTransactionResponse response;

    public CardTxSevenPayFinishedEvent(SevenPayTransactionResponse response) {
        this.response = response;
    }
}
