/*
 * Background reader for one open USB connection. It pulls bytes from the input endpoint in
 * packSize chunks, assembles frames of the form 02, a two-byte length, the payload and an XOR
 * checksum, and passes each valid payload to UsbHandler.setRecvData. On a bad header, a bad length
 * or a checksum mismatch it passes the single byte 0xFF instead, which callers treat as a failure.
 */
package com.fentavel.sdk.usb;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.fentavel.sdk.util.LogUtils;
import com.fentavel.sdk.util.StringUtils;

import java.util.Arrays;

public class UsbReader implements Runnable {
    private static String TAG = "UsbReader";

    private boolean running = false;
    /**
     * Holds one frame at a time, so a frame can carry at most 2044 payload bytes.
     */
    private byte[] buffer = new byte[2048];
    private int timeout = 1000;

    private UsbEndpoint endpoint;
    private UsbDeviceConnection connection;
    private UsbHandler handler;

    public UsbReader(UsbHandler handler, UsbEndpoint ep, UsbDeviceConnection connection) {
        this.endpoint = ep;
        this.connection = connection;
        this.handler = handler;
    }

    private boolean isReady() {
        return this.handler != null
                && this.endpoint != null
                && this.connection != null;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void run() {
        // A strongly negative Android priority runs this thread ahead of normal threads so
        // incoming data is drained quickly.
        Process.setThreadPriority(-19);
        // Both values are copied once, so later changes to packSize or the timeout do not reach a
        // running reader.
        int packSize = this.handler.getPackSize();
        int timeout = this.getTimeout();

        while (this.running && this.isReady()) {
            try {
                byte checkSumRcv;
                int len = 0;
                int iLen = 0;
                int iRead = 0;
                int iChkSum = 0;

                do {
                    int bytesRead =
                            this.connection.bulkTransfer(
                                    this.endpoint, this.buffer, len,
                                    Math.min(packSize, this.buffer.length - len), timeout);
                    // A timeout or error ends the inner loop; the outer loop then sleeps 10 ms and
                    // checks running again, which is the only point at which stop takes effect.
                    if (bytesRead <= 0) {
                        break;
                    }
                    if (buffer[0] != 2) {
                        LogUtils.d(TAG, "head error, " + this.buffer[0]);
                        handler.setRecvData(new byte[]{(byte) 0xFF});
                        len = 0;
                        continue;
                    }
                    // Big-endian payload length from bytes 1 and 2; for example, 00 05 means five
                    // payload bytes.
                    iRead = ((this.buffer[1] & 0xFF) * 256 + (this.buffer[2] & 0xFF));
                    if (iRead + 4 > this.buffer.length) {
                        LogUtils.d(TAG, "length error, " + iRead);
                        handler.setRecvData(new byte[]{(byte) 0xFF});
                        len = 0;
                        continue;
                    }

                    len = (len + bytesRead);
                    // frame complete: header, two length bytes, payload and lrc
                    if (len >= iRead + 4) {
                        // XOR of the length bytes and the payload, bytes 1 to iRead + 2. For 02 00
                        // 02 90 00 the expected checksum is 00 ^ 02 ^ 90 ^ 00 = 92.
                        for (iChkSum = 0, iLen = 1; iLen < iRead + 3; iLen = iLen + 1) {
                            iChkSum = iChkSum ^ this.buffer[iLen];
                        }

                        LogUtils.d("Usb read <==", StringUtils.convertBytesToHex(Arrays.copyOfRange(this.buffer, 0, iRead + 4)));

                        checkSumRcv = (byte) iChkSum;
                        len = 0;

                        if (checkSumRcv != this.buffer[(iRead + 3)]) {
                            LogUtils.d(TAG, "lrc error");
                            handler.setRecvData(new byte[]{(byte) 0xFF});
                            continue;
                        }
                        // Passes only the payload, bytes 3 to iRead + 2, without the header, the
                        // length or the checksum.
                        handler.setRecvData(Arrays.copyOfRange(this.buffer, 3, iRead + 3));
                    }
                }
                while (true);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
            }
            SystemClock.sleep(10);
        }
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * The flag is set before the thread starts so that run's loop condition already holds on
     * entry.
     */
    public void start() {
        this.running = true;
        (new Thread(this)).start();
    }

    public void stop() {
        this.running = false;
    }

}
