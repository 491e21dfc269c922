/*
 * Immutable holder of one cardNo string, fixed at construction.
 */
package hr.fenmera.adeopos.eventbus.events;

public class RfidCardNoDetectedEvent {

    public final String cardNo;

    public RfidCardNoDetectedEvent(String cardNo) {
        this.cardNo = cardNo;
    }
}
