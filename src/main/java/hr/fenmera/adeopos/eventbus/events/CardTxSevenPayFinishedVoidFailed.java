/*
 * Event for a failed SevenPay void, carrying a mutable skipVoid flag.
 */
package hr.fenmera.adeopos.eventbus.events;

public class CardTxSevenPayFinishedVoidFailed {
    public Boolean skipVoid;

    public CardTxSevenPayFinishedVoidFailed(boolean skipVoid) {
        this.skipVoid = skipVoid;
    }
}
