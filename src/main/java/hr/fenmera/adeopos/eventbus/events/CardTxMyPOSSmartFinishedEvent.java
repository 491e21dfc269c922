/*
 * Event carrying the finished MyPOSSmart card transaction response, held in a final field that
 * only the constructor sets.
 */
package hr.fenmera.adeopos.eventbus.events;

import hr.fenmera.adeopos.integration.payment.card.mypossmart.MyPOSSmartTransactionResponse;

public class CardTxMyPOSSmartFinishedEvent {
    public final MyPOSSmartTransactionResponse response;

    public CardTxMyPOSSmartFinishedEvent(MyPOSSmartTransactionResponse response) {
        this.response = response;
    }
}
