/*
 * Stand-in for the PAX device access layer (com.pax.dal.IDAL), which no registry serves:
 * the entry point to the terminal's devices; only the printer is used.
 */
package com.pax.dal;

public interface IDAL {

    IPrinter getPrinter();
}
