/*
 * Event for a failed Viva void, carrying a mutable skipVoid flag.
 */
package hr.fenmera.adeopos.eventbus.events;

public class CardTxVivaFinishedVoidFailed {
    public Boolean skipVoid;

    public CardTxVivaFinishedVoidFailed(boolean skipVoid) {
        this.skipVoid = skipVoid;
    }
}
