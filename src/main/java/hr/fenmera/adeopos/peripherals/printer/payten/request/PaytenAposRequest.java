/*
 * Holds the command inside a PaytenApiRequest; the constructor creates a fresh command, which in
 * turn creates its printer.
 */
package hr.fenmera.adeopos.peripherals.printer.payten.request;

public class PaytenAposRequest {
    private PaytenAposCommand command;

    public PaytenAposRequest() {
        command = new PaytenAposCommand();
    }

    public PaytenAposCommand getCommand() {
        return command;
    }

    public void setCommand(PaytenAposCommand command) {
        this.command = command;
    }
}
