/*
 * Ordinals (LEFT 0, CENTER 1, RIGHT 2) go straight to a printer align call, so constant order
 * matters.
 */
package hr.fenmera.adeopos.peripherals.printer;

public enum Alignment {
    LEFT, CENTER, RIGHT
}
