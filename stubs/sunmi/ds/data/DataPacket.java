/*
 * Stand-in for the Sunmi dual-screen SDK (sunmi.ds.data.DataPacket), which no registry serves:
 * one packet for the customer display app: its package name, the data (text, e.g. JSON) and the callback told
 * how the sending went.
 */
package sunmi.ds.data;

import sunmi.ds.callback.ISendCallback;

public class DataPacket {

    private final String recPackageName;
    private final String data;
    private final ISendCallback callback;

    public DataPacket(String recPackageName, String data, ISendCallback callback) {
        this.recPackageName = recPackageName;
        this.data = data;
        this.callback = callback;
    }

    public String getRecPackageName() {
        return recPackageName;
    }

    public String getData() {
        return data;
    }

    public ISendCallback getCallback() {
        return callback;
    }
}
