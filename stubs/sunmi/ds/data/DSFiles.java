/*
 * Stand-in for the Sunmi dual-screen SDK (sunmi.ds.data.DSFiles), which no registry serves:
 * files the customer display sends back (the app ignores them).
 */
package sunmi.ds.data;

/**
 * Empty here, while the SDK's DSFiles holds the files received.
 */
public class DSFiles {
}
