/*
 * Stand-in for the Telpo TPS550 SDK (com.telpo.tps550.api.printer.NoPaperException), which no registry serves:
 * what printing ends with when the printer is out of paper.
 */
package com.telpo.tps550.api.printer;

public class NoPaperException extends Exception {
}
