/*
 * Enumeration with the two constants C and B, the values that a NumberingStructure field can hold.
 */
package eu.zentadex.si.model;

public enum NumberingStructure {
    C,
    B
}
