/*
 * Event for a failed XPos void, carrying a mutable skipVoid flag.
 */
package hr.fenmera.adeopos.eventbus.events;

public class CardTxXPosFinishedVoidFailed {
    public Boolean skipVoid;

    public CardTxXPosFinishedVoidFailed(boolean skipVoid) {
        this.skipVoid = skipVoid;
    }
}
