package com.braberix.api;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Frame checksum (CRC-16/CCITT: polynomial 0x1021, initial value 0xFFFF, sent high byte first) and the
 * shared-secret challenge (HMAC-SHA256 over the challenger's random number followed by the responder's).
 */
final class Crypto {

    private static final int POLYNOMIAL = 0x1021;
    private static final int[] CRC_TABLE = new int[256];
    private static final String HMAC = "HmacSHA256";
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ POLYNOMIAL : crc << 1;
            }
            CRC_TABLE[i] = crc & 0xFFFF;
        }
    }

    private Crypto() {
    }

    /**
     * @return the CRC of data[from..to)
     */
    static int crc(byte[] data, int from, int to) {
        int crc = 0xFFFF;
        for (int i = from; i < to; i++) {
            crc = ((crc << 8) ^ CRC_TABLE[((crc >> 8) ^ data[i]) & 0xFF]) & 0xFFFF;
        }
        return crc;
    }

    /**
     * @return the two CRC bytes as they are sent
     */
    static byte[] processCrc(int crc) {
        return Util.intToBinary(crc, 2);
    }

    /**
     * @return the CRC read from its two bytes
     */
    static int getCrc(byte[] crcBytes) {
        return Util.binaryToInt(crcBytes, 0, 2);
    }

    static byte[] getRandomBytes(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * @return HMAC-SHA256 with the key over the parts, one after the other
     */
    static byte[] hmac(byte[] key, byte[]... parts) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC);
        mac.init(new SecretKeySpec(key, HMAC));
        for (byte[] part : parts) {
            mac.update(part);
        }
        return mac.doFinal();
    }

    /**
     * @param challenge the random number we sent
     * @param mx        the random number the other side answered with
     * @param zx        the other side's HMAC over challenge and mx
     * @param key       the shared secret
     * @return true when zx proves that the other side knows the shared secret
     */
    static boolean verifyHmac(byte[] challenge, byte[] mx, byte[] zx, byte[] key) throws GeneralSecurityException {
        return MessageDigest.isEqual(hmac(key, challenge, mx), zx);
    }
}
