/*
 * Appends bytes to one growing in-memory buffer, and also ints and longs in the byte order the
 * caller gives. toByteArray and getMD5Hash both read every byte printed so far without clearing
 * the buffer, so printing more afterwards extends the same record and changes the hash.
 */
package hr.fenmera.fd.rs.client.internal;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Collects the bytes of a binary record (e.g. the verification URL data).
 */
public class BytePrinter {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void print(byte value) {
        out.write(value);
    }

    public void print(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    public void print(int value, ByteOrder order) {
        // Example: 1 printed little-endian gives 01 00 00 00, and printed big-endian gives 00 00
        // 00 01.
        print(ByteBuffer.allocate(4).order(order).putInt(value).array());
    }

    public void print(long value, ByteOrder order) {
        print(ByteBuffer.allocate(8).order(order).putLong(value).array());
    }

    /**
     * MD5 hash of the bytes printed so far.
     */
    public byte[] getMD5Hash() {
        try {
            return MessageDigest.getInstance("MD5").digest(toByteArray());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this is not expected to be
            // reached.
            throw new AssertionError(e);
        }
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
