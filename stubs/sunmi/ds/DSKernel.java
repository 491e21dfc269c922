/*
 * Stand-in for the Sunmi dual-screen SDK kernel (sunmi.ds.DSKernel), which no registry serves:
 * connects at once and shows the data of each packet sent on the customer display; the display keeps what it
 * was sent so a run can read it back.
 */
package sunmi.ds;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import sunmi.ds.callback.IConnectionCallback;
import sunmi.ds.callback.IReceiveCallback;
import sunmi.ds.data.DataPacket;

public class DSKernel {

    private static final String DSD_PACKAGE_NAME = "com.sunmi.ds.display";
    private static final List<String> shown = new ArrayList<>();

    private final List<IReceiveCallback> receiveCallbacks = new ArrayList<>();
    private long nextTaskId = 1;

    public static DSKernel newInstance() {
        return new DSKernel();
    }

    public static String getDSDPackageName() {
        return DSD_PACKAGE_NAME;
    }

    public void init(Context context, IConnectionCallback callback) {
        callback.onConnected(IConnectionCallback.ConnState.CONNECTED);
    }

    public void addReceiveCallback(IReceiveCallback callback) {
        receiveCallbacks.add(callback);
    }

    public void sendData(DataPacket packet) {
        long taskId;
        synchronized (this) {
            taskId = nextTaskId++;
        }
        synchronized (shown) {
            shown.add(packet.getData());
        }
        if (packet.getCallback() != null) {
            packet.getCallback().onSendSuccess(taskId);
        }
    }

    /** The data of every packet sent to the customer display, in order (the last one is on screen). */
    public static List<String> getShownData() {
        synchronized (shown) {
            return new ArrayList<>(shown);
        }
    }
}
