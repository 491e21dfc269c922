/*
 * Converts hex-string messages to bytes and writes them, splitting anything over 128 bytes into
 * full 128-byte chunks with a 10 ms pause after each, then the remainder. open and close only
 * toggle the flag isOpen reports; close also closes the stream.
 */
package com.fentavel.sdk.bluetooth;

import com.fentavel.sdk.util.LogUtils;
import com.fentavel.sdk.util.StringUtils;

import java.io.IOException;
import java.io.OutputStream;

class SppWriter {

    private boolean running = false;
    private OutputStream output;
    private int maxChunkSize = 128;

    public SppWriter(OutputStream output) {
        this.output = output;
    }

    public void open() {
        this.running = true;
    }

    public void send(String message) {
        LogUtils.d("SPP send ==>", message);
        try {
            byte[] params = StringUtils.convertHexToBytes(message);
            int length = params.length;
            if (length <= maxChunkSize)
                this.output.write(params);
            else if (length > maxChunkSize) {
                byte[] buff = new byte[maxChunkSize];
                // Example: 300 bytes become chunks at offsets 0 and 128, then a 44-byte tail from
                // offset 256.
                for (int i = length / maxChunkSize, j = 0; j < i; j++) {
                    System.arraycopy(params, j * maxChunkSize, buff, 0, maxChunkSize);
                    output.write(buff);
                    Thread.sleep(10);
                }
                if (length % maxChunkSize != 0) {
                    byte[] two = new byte[length % maxChunkSize];
                    System.arraycopy(params, (length / maxChunkSize) * maxChunkSize, two, 0, length % maxChunkSize);
                    output.write(two);
                }
            }
        } catch (Exception ioe) {
            // Conversion and write failures are only printed; send returns normally.
            System.out.println("Write data fail! " + ioe.getMessage());
        }
    }

    public void close() {
        this.running = false;
        try {
            this.output.close();
        } catch (IOException e) {
        }
        this.output = null;
    }

    public boolean isOpen() {
        return running;
    }
}
