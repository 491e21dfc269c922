/*
 * Stand-in for the PAX device access layer (com.pax.dal.exceptions.PrinterDevException), which no registry
 * serves: the error a printer call ends with.
 */
package com.pax.dal.exceptions;

public class PrinterDevException extends Exception {
}
