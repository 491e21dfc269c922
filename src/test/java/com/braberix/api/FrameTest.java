/*
 * Checks the frame layer's CRC against a bit-by-bit reference, and checks that the protocol
 * processor parses an encapsulated frame and flags a corrupted copy as faulty.
 */
package com.braberix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FrameTest {

    /** CRC-16/CCITT-FALSE by its definition: MSB-first long division by x^16+x^12+x^5+1, register preset to 0xFFFF. */
    private static int textbookCrc(byte[] data, int from, int to) {
        int crc = 0xFFFF;
        for (int i = from; i < to; i++) {
            for (int bit = 7; bit >= 0; bit--) {
                // Compares the register's top bit with the next data bit, MSB first; when they
                // differ the shifted register is XORed with 0x1021, and the & 0xFFFF keeps the
                // register at 16 bits.
                boolean top = ((crc >> 15) & 1) != (((data[i] >> bit) & 1));
                crc = (crc << 1) & 0xFFFF;
                if (top) {
                    crc ^= 0x1021;
                }
            }
        }
        return crc;
    }

    @Test
    public void frameCrcMatchesTextbookCrc16Ccitt() {
        // 0x29B1 is the standard check value of CRC-16/CCITT-FALSE for the ASCII digits 1 to 9.
        assertEquals(0x29B1, Crypto.crc("123456789".getBytes(), 0, 9));

        byte[] data = {0x01, 0x10, 0x03, (byte) 0xFF, 0x10};  // DLE bytes are escaped in the frame
        byte[] bytes = new Frame(Frame.Code.SaleResponse, data, Frame.Status.EFT_SUCCESS, Frame.Type.SingleFrame)
                .prepare(2048).get(0).encapsulate();
        // The last two bytes are the CRC, high byte first; the reference covers index 2 up to just
        // before them, so the first two bytes of the frame are outside the checksum.
        int sent = ((bytes[bytes.length - 2] & 0xFF) << 8) | (bytes[bytes.length - 1] & 0xFF);
        assertEquals(textbookCrc(bytes, 2, bytes.length - 2), sent);
    }

    @Test
    public void processorReadsFrameAndRejectsCorruptedOne() {
        final List<EftEvent.Type> types = new ArrayList<>();
        final List<Frame> frames = new ArrayList<>();
        EftProtocolProcessor processor = new EftProtocolProcessor(new EftEvent() {
            @Override
            public void onEftEvent(Type type, Frame frame) {
                types.add(type);
                frames.add(frame);
            }
        }, java.nio.charset.Charset.forName("UTF-8"));
        byte[] data = {0x01, 0x10, 0x10, 0x02};
        byte[] bytes = new Frame(Frame.Code.SaleResponse, data, Frame.Status.EFT_SUCCESS, Frame.Type.SingleFrame)
                .prepare(2048).get(0).encapsulate();

        processor.processRawData(bytes, bytes.length);
        // Flips the low bit of a byte inside the checksummed part, so the same frame fed again
        // must be reported as faulty.
        bytes[bytes.length - 5] ^= 0x01;
        processor.processRawData(bytes, bytes.length);

        assertEquals(EftEvent.Type.FrameReceived, types.get(0));
        assertEquals(Frame.Code.SaleResponse, frames.get(0).getCode());
        assertTrue(java.util.Arrays.equals(data, frames.get(0).getData()));
        assertTrue(frames.get(0).validateLength());
        assertEquals(EftEvent.Type.FaultyFrameReceived, types.get(1));
    }
}
