/*
 * Collects the print lines of one Payten APOS print request in order; callers add lines through
 * the list that getPrintLines returns.
 */
package hr.fenmera.adeopos.peripherals.printer.payten.request;

import java.util.ArrayList;
import java.util.List;

public class PaytenAposPrinter {
    private List<PaytenAposPrintLine> printLines;

    public PaytenAposPrinter() {
        printLines = new ArrayList<>();
    }

    public List<PaytenAposPrintLine> getPrintLines() {
        return printLines;
    }
}
