/*
 * Event carrying a finished Worldline card transaction response together with the Worldline
 * service type it belongs to. Both are fixed in final fields at construction, so subscribers can
 * tell which service produced the response.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeopos.integration.payment.card.wordline.WorldlineServiceType;
import hr.fenmera.adeopos.integration.payment.card.wordline.WorldlineTransactionResponse;

public class CardTxWorldlineFinishedEvent {
    public final WorldlineTransactionResponse response;
    public final WorldlineServiceType serviceType;

    public CardTxWorldlineFinishedEvent(WorldlineTransactionResponse response, WorldlineServiceType serviceType) {
        this.response = response;
        this.serviceType = serviceType;
    }
}
