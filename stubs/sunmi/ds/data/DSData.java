/*
 * Stand-in for the Sunmi dual-screen SDK (sunmi.ds.data.DSData), which no registry serves:
 * data or a command the customer display sends back (the app ignores them).
 */
package sunmi.ds.data;

/**
 * Empty here, while the SDK's DSData carries the data received.
 */
public class DSData {
}
