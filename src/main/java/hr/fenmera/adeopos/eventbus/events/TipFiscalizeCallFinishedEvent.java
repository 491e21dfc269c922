/*
 * Holds one final boxed Boolean, so its value may be true, false or null.
 */
package hr.fenmera.adeopos.eventbus.events;

public class TipFiscalizeCallFinishedEvent {
    public final Boolean isSuccessful;

    public TipFiscalizeCallFinishedEvent(Boolean pIsSuccessful) {
        isSuccessful = pIsSuccessful;
    }
}
