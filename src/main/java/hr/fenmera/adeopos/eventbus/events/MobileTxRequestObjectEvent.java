/*
 * Immutable holder of a single request string, set once at construction.
 */
package hr.fenmera.adeopos.eventbus.events;

public class MobileTxRequestObjectEvent {
    public final String request;

    public MobileTxRequestObjectEvent(String request) {
        this.request = request;
    }
}
