/*
 * Event for a failed Aphrodite void, carrying a mutable skipVoid flag.
 */
package hr.fenmera.adeopos.eventbus.events;

public class CardTxAphroditeFinishedVoidFailed {
    public Boolean skipVoid;

    public CardTxAphroditeFinishedVoidFailed(boolean skipVoid) {
        this.skipVoid = skipVoid;
    }
}
