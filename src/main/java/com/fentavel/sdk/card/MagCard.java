/*
 * Wraps the native magnetic stripe calls one to one, except getMagReadData, which packages the
 * track result into a CardInfoEntity.
 */
package com.fentavel.sdk.card;

import com.fentavel.base.SmartPosJni;

/**
 * Magnetic stripe reader.
 */
public class MagCard {

    private static SmartPosJni jni;
    private static MagCard instance;

    private MagCard() {
    }

    /**
     * Each call swaps in the given bridge for every user of the single instance.
     */
    protected static MagCard getInstance(SmartPosJni jni) {
        MagCard.jni = jni;
        if (instance == null) {
            synchronized (MagCard.class) {
                if (instance == null) {
                    instance = new MagCard();
                }
            }
        }
        return instance;
    }

    public int magCardOpen() {
        return jni.sdkMagOpen();
    }

    public void magCardClose() {
        jni.sdkMagClose();
    }

    public int magClearData() {
        return jni.sdkMagClearData();
    }

    /**
     * @return 0 once a card has been swiped
     */
    public int searchMagCard() {
        return jni.sdkMagIfBrush();
    }

    /**
     * Reads the tracks of the swiped card; the result code is 0 on success.
     */
    public CardInfoEntity getMagReadData() {
        // Native code fills these buffers and writes each track's length into the matching
        // one-byte array.
        byte[] track1 = new byte[256];
        byte[] track2 = new byte[256];
        byte[] track3 = new byte[256];
        byte[] len1 = new byte[1];
        byte[] len2 = new byte[1];
        byte[] len3 = new byte[1];
        CardInfoEntity cardInfo = new CardInfoEntity();
        int ret = jni.sdkMagReadData(track1, track2, track3, len1, len2, len3);
        cardInfo.setResultcode(ret);
        if (ret == 0) {
            // The length byte is masked to read 0 to 255, and only track 2 is kept. For example, a
            // length byte of 37 turns the first 37 bytes into the string.
            cardInfo.setTk2(new String(track2, 0, len2[0] & 0xFF));
        }
        return cardInfo;
    }
}
