/*
 * Event for a failed Teya void, carrying a mutable skipVoid flag.
 */
package hr.fenmera.adeopos.eventbus.events;

public class CardTxTeyaFinishedVoidFailed {
    public Boolean skipVoid;

    public CardTxTeyaFinishedVoidFailed(boolean skipVoid) {
        this.skipVoid = skipVoid;
    }
}
