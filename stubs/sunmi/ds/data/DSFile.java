/*
 * Stand-in for the Sunmi dual-screen SDK (sunmi.ds.data.DSFile), which no registry serves:
 * a file the customer display sends back (the app ignores them).
 */
package sunmi.ds.data;

/**
 * Empty here, while the SDK's DSFile describes the file received.
 */
public class DSFile {
}
