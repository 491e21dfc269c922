package com.braberix.api;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

final class Util {

    static final byte[] empty = {};

    private static final Charset ASCII = Charset.forName("US-ASCII");
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Util() {
    }

    static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * @return a map holding the value under the key "data", as the frame handlers read it
     */
    static Map<String, Object> simpleDataMap(Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("data", data);
        return map;
    }

    static String bytesToHexString(byte[] bytes) {
        return bytesToHexString(bytes, 0, bytes.length);
    }

    static String bytesToHexString(byte[] bytes, int offset, int length) {
        StringBuilder builder = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            builder.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return builder.toString();
    }

    static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Reads a number written in ASCII hexadecimal digits, as the frame length field is. A field of NUL bytes
     * (continuation frames carry no length) reads as 0.
     */
    static int asciiBytesToInt(byte[] bytes) {
        String digits = new String(bytes, ASCII).trim();
        return digits.isEmpty() ? 0 : Integer.parseInt(digits, 16);
    }

    /**
     * @return value as an unsigned big-endian number of the given number of bytes
     */
    static byte[] intToBinary(int value, int size) {
        byte[] bytes = new byte[size];
        for (int i = size - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }

    static int binaryToInt(byte[] bytes, int offset, int size) {
        int value = 0;
        for (int i = offset; i < offset + size; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * @return value as packed BCD (two decimal digits a byte), left-padded with zeros to the given number of bytes
     */
    static byte[] longToBcd(long value, int size) {
        String digits = String.format("%0" + (size * 2) + "d", value);
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (((digits.charAt(2 * i) - '0') << 4) | (digits.charAt(2 * i + 1) - '0'));
        }
        return bytes;
    }

    /**
     * Result fields of a financial response that could not be read.
     */
    static Map<String, String> InvalidFinResponse() {
        return failedResult("Invalid financial response", EftBusinessLogic.UNABLE_PARSE_FIN_TXN);
    }

    /**
     * Result fields when the card reader could not authenticate the POS (shared secrets differ).
     */
    static Map<String, String> InvalidSSResult() {
        return failedResult("Shared secret invalid",
                "The card reader was unable to authenticate the POS: the shared secrets do not match.");
    }

    /**
     * Result fields when the card reader failed to authenticate itself: its result is not to be trusted.
     */
    static Map<String, String> tamperedCardReader() {
        return failedResult("Card reader not authenticated",
                "The card reader failed to authenticate itself. The transaction result is not trusted.");
    }

    private static Map<String, String> failedResult(String statusMessage, String errorMessage) {
        Map<String, String> map = new HashMap<>();
        map.put(XmlTags.StatusMessage.getTag(), statusMessage);
        map.put(XmlTags.FinancialStatus.getTag(), FinancialStatus.FAILED.name());
        map.put(XmlTags.ErrorMessage.getTag(), errorMessage);
        return map;
    }
}
