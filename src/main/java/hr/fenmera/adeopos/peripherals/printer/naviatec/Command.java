package hr.fenmera.adeopos.peripherals.printer.naviatec;

/**
 * ESC/POS commands for the NaviaTEC (generic USB) printers
 */
public class Command {

    /**
     * Line feed: prints the buffer and moves to the next line
     */
    public static final byte[] LF = {0x0A};
}
