/*
 * Stand-in for the ACS smart card reader library (com.acs.smartcard.Reader), which no registry serves:
 * a run puts a card (its UID) on the reader with setCard; an open reader then reports the card present
 * (state 2) to its listener and answers the GET UID command with the UID followed by status 90 00.
 */
package com.acs.smartcard;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class Reader {

    private static final int CARD_ABSENT = 1;
    private static final int CARD_PRESENT = 2;

    private static Reader openReader;
    private static byte[] card;

    private OnStateChangeListener listener;
    private boolean opened;

    public interface OnStateChangeListener {
        void onStateChange(int slotNum, int prevState, int currState);
    }

    public Reader(UsbManager manager) {
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public void open(UsbDevice device) {
        synchronized (Reader.class) {
            opened = true;
            openReader = this;
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void close() {
        synchronized (Reader.class) {
            opened = false;
            if (openReader == this) {
                openReader = null;
            }
        }
    }

    public int control(int slotNum, int controlCode, byte[] command, int commandLength, byte[] response,
                       int responseBufferLength) {
        byte[] uid;
        synchronized (Reader.class) {
            uid = card;
        }
        if (uid == null) {
            throw new IllegalStateException("No card present");
        }
        System.arraycopy(uid, 0, response, 0, uid.length);
        response[uid.length] = (byte) 0x90;
        response[uid.length + 1] = 0x00;
        return uid.length + 2;
    }

    /** Puts a card with the given UID on the reader (null takes it away) and tells the open reader's listener. */
    public static void setCard(byte[] uid) {
        Reader reader;
        int prevState;
        synchronized (Reader.class) {
            prevState = card == null ? CARD_ABSENT : CARD_PRESENT;
            card = uid;
            reader = openReader;
        }
        if (reader != null && reader.listener != null) {
            reader.listener.onStateChange(0, prevState, uid == null ? CARD_ABSENT : CARD_PRESENT);
        }
    }
}
