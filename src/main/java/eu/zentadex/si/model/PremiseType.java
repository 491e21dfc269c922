/*
 * Enumeration with three constants, which are the only values a PremiseType field can hold.
 */
package eu.zentadex.si.model;

public enum PremiseType {
    A,B,C
}
