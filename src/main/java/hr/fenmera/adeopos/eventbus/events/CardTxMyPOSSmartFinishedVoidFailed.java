/*
 * Event for a failed MyPOSSmart void, carrying a mutable skipVoid flag, which is never null at
 * construction.
 */
package hr.fenmera.adeopos.eventbus.events;

public class CardTxMyPOSSmartFinishedVoidFailed {
    public Boolean skipVoid;

    public CardTxMyPOSSmartFinishedVoidFailed(boolean skipVoid) {
        this.skipVoid = skipVoid;
    }
}
