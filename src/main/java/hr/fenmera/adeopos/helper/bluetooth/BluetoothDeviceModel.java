/*
 * Keeps one device's display name, MAC address, paired flag and chosen-printer flag as plain
 * mutable fields, filled through the full constructor or the setters and read back by the getters.
 */
package hr.fenmera.adeopos.helper.bluetooth;

/**
 * A Bluetooth device listed on the printer setup screen.
 */
public class BluetoothDeviceModel {

    private String name;
    private String macAddress;
    private boolean paired;
    /**
     * True for the device picked as the printer; nothing in this class keeps that flag on only one
     * device of a list.
     */
    private boolean selecetedAsPrinter;

    /**
     * Leaves name and address null and both flags false until the setters fill them.
     */
    public BluetoothDeviceModel() {
    }

    public BluetoothDeviceModel(String name, String macAddress, boolean paired, boolean selecetedAsPrinter) {
        this.name = name;
        this.macAddress = macAddress;
        this.paired = paired;
        this.selecetedAsPrinter = selecetedAsPrinter;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public boolean isPaired() {
        return paired;
    }

    public void setPaired(boolean paired) {
        this.paired = paired;
    }

    public boolean isSelecetedAsPrinter() {
        return selecetedAsPrinter;
    }

    public void setSelecetedAsPrinter(boolean selecetedAsPrinter) {
        this.selecetedAsPrinter = selecetedAsPrinter;
    }
}
