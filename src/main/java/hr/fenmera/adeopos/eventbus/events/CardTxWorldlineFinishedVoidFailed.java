/*
 * Event for a failed Worldline void, carrying a mutable skipVoid flag.
 */
package hr.fenmera.adeopos.eventbus.events;

public class CardTxWorldlineFinishedVoidFailed {
    public Boolean skipVoid;

    public CardTxWorldlineFinishedVoidFailed(boolean skipVoid) {
        this.skipVoid = skipVoid;
    }
}
