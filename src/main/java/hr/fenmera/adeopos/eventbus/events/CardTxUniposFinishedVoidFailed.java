/*
 * Event for a failed Unipos void, carrying a mutable skipVoid flag.
 */
package hr.fenmera.adeopos.eventbus.events;

public class CardTxUniposFinishedVoidFailed {
    public Boolean skipVoid;

    public CardTxUniposFinishedVoidFailed(boolean skipVoid) {
        this.skipVoid = skipVoid;
    }
}
