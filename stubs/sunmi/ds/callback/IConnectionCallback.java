/*
 * Stand-in for the Sunmi dual-screen SDK (sunmi.ds.callback.IConnectionCallback), which no registry serves:
 * told when the connection to the customer display comes up or goes down.
 */
package sunmi.ds.callback;

public interface IConnectionCallback {

    enum ConnState {
        CONNECTED
    }

    void onDisConnect();

    void onConnected(ConnState state);
}
