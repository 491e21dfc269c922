/*
 * Event carrying the MAC address of a Bluetooth printer that failed to initialize.
 */
package hr.fenmera.adeopos.eventbus.events;

public class BtPrinterInitFailedEvent {
    public String macAddress;

    public BtPrinterInitFailedEvent(String macAddress) {
        this.macAddress = macAddress;
    }
}
