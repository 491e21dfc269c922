/*
 * Stand-in for the Sunmi dual-screen SDK (sunmi.ds.callback.ISendCallback), which no registry serves:
 * told how sending a packet to the customer display went.
 */
package sunmi.ds.callback;

public interface ISendCallback {

    void onSendSuccess(long taskId);

    void onSendFail(int errorId, String errorInfo);

    void onSendProcess(long totalLength, long sendLength);
}
