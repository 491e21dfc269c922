/*
 * Event carrying a card transaction request as a string, fixed at construction.
 */
package hr.fenmera.adeopos.eventbus.events;

public class CardTxRequestObjectEvent {

    public final String request;

    public CardTxRequestObjectEvent(String request) {
        this.request = request;
    }
}
