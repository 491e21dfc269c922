/*
 * Middle level of the request tree, holding the printer object; the constructor creates one so
 * getPrinter starts out non-null.
 */
package hr.fenmera.adeopos.peripherals.printer.payten.request;

public class PaytenAposCommand {
    private PaytenAposPrinter printer;

    public PaytenAposCommand() {
        printer = new PaytenAposPrinter();
    }

    public PaytenAposPrinter getPrinter() {
        return printer;
    }

    public void setPrinter(PaytenAposPrinter printer) {
        this.printer = printer;
    }
}
