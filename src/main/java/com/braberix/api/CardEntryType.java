/*
 * Defines four fixed card entry values, UNDEFINED plus MSR, ICC and CNP.
 */
package com.braberix.api;

public enum CardEntryType {
    UNDEFINED, MSR, ICC, CNP
}
