/*
 * Stand-in for the Sunmi dual-screen SDK (sunmi.ds.callback.IReceiveCallback), which no registry serves:
 * told of data, commands and files the customer display sends back.
 */
package sunmi.ds.callback;

import sunmi.ds.data.DSData;
import sunmi.ds.data.DSFile;
import sunmi.ds.data.DSFiles;

public interface IReceiveCallback {

    void onReceiveData(DSData data);

    void onReceiveFile(DSFile file);

    void onReceiveCMD(DSData cmd);

    void onReceiveFiles(DSFiles files);
}
