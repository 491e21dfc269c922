/*
 * Stand-in for the Telpo TPS550 SDK (com.telpo.tps550.api.InternalErrorException), which no registry serves:
 * the error a device service call ends with.
 */
package com.telpo.tps550.api;

public class InternalErrorException extends Exception {
}
