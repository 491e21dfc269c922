/*
 * Event for a failed Payten void, carrying a mutable skipVoid flag.
 */
package hr.fenmera.adeopos.eventbus.events;

public class CardTxPaytenFinishedVoidFailed {
    public Boolean skipVoid;

    public CardTxPaytenFinishedVoidFailed(boolean skipVoid) {
        this.skipVoid = skipVoid;
    }
}
