/*
 * Terminal settings: the per-reader options held in a CardReaders object plus a string online
 * flag, each reachable as a public field or through its accessors.
 */
package hr.fenmera.adeopos.integration.payment.card.xpos.request;

public class Terminal {
    public CardReaders card_readers;
    public String force_online;


    public String getForce_online() {
        return force_online;
    }

    public void setForce_online(String force_online) {
        this.force_online = force_online;
    }

    public CardReaders getCard_readers() {
        return card_readers;
    }

    public void setCard_readers(CardReaders card_readers) {
        this.card_readers = card_readers;
    }

}
