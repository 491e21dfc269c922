/*
 * Event carrying the finished Aphrodite card transaction response; the final field cannot be
 * reassigned after construction.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeopos.integration.payment.card.aphrodite.AphroditeTransactionResponse;

public class CardTxAphroditeFinishedEvent {
    public final AphroditeTransactionResponse response;

    public CardTxAphroditeFinishedEvent(AphroditeTransactionResponse response) {
        this.response = response;
    }
}
