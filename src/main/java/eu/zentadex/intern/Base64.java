/*
 * Encodes bytes as standard Base64 text with '=' padding and optional line breaks, and decodes
 * such text back into bytes. Encoding maps each 3-byte group to 4 characters and then handles a
 * final group of 1 or 2 bytes on its own; decoding sizes its output from the length of the text
 * and its padding.
 */
package eu.zentadex.intern;

public class Base64 {

    private final static String BASE64CHARS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private final static char[] BASE64CHARS_ARRAY = BASE64CHARS.toCharArray();

    private Base64() {
    }

    ///////////////////////////////////////////////////////////////////////
    //// Encoding
    ///////////////////////////////////////////////////////////////////////

    public static String encode( byte [] in ) {
        // Defaults to line breaks, which means 60-character lines.
        return encode(in, true);
    }

    @SuppressWarnings("SameParameterValue")
    public static String encode( byte [] in, boolean lineBreaks ) {
        return encode(in, lineBreaks ? 60 : 0);
    }

    public static String encode( byte [] in, int lineLength ) {
        char fillChar = '=';
        if ( in == null ) {
            return null;
        }

        int iLen = in.length;
        // The capacity is only a starting size; the builder grows if the output is longer.
        StringBuilder out = new StringBuilder(iLen * 3/2);
        int ip = 0;
        // A full 3-byte group can still be read while ip is at most iLen - 3; any remaining 1 or 2
        // bytes are handled after the loop.
        int iEnd = iLen - 3;
        // number of 4-character groups written on the current line
        int lineIndex = 0;
        while ( ip <= iEnd ) {
            int i0 = in[ip++] & 0xff;
            int i1 = in[ip++] & 0xff;
            int i2 = in[ip++] & 0xff;
            // Splits 24 bits into four 6-bit indexes; for example, "Man" (77, 97, 110) gives 19,
            // 22, 5 and 46, which encode as "TWFu".
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
            int o3 = i2 & 0x3F;
            out.append(BASE64CHARS_ARRAY[o0]);
            out.append(BASE64CHARS_ARRAY[o1]);
            out.append(BASE64CHARS_ARRAY[o2]);
            out.append(BASE64CHARS_ARRAY[o3]);
            // A newline follows every lineLength/4 groups, so 60 gives a break after 15 groups (60
            // characters), and any length from 1 to 3 gives a break after every group.
            if ( lineLength > 0 && ++lineIndex >= lineLength/4 ) {
                out.append("\n");
                lineIndex = 0;
            }
        }
        // Two bytes left: 16 bits fill three characters, with the last one zero-padded, and one
        // '=' completes the group.
        if ( ip == iLen - 2 ) {
            int i0 = in[ip++] & 0xff;
            int i1 = in[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
            int o2 = (i1 & 0xf) << 2;
            out.append(BASE64CHARS_ARRAY[o0]);
            out.append(BASE64CHARS_ARRAY[o1]);
            out.append(BASE64CHARS_ARRAY[o2]);
            out.append(fillChar);
        } else if ( ip == --iLen ) {
            int i0 = in[ip++] & 0xff;
            int o0 = i0 >>> 2;
            int o1 = (i0 & 3) << 4;
            out.append(BASE64CHARS_ARRAY[o0]);
            out.append(BASE64CHARS_ARRAY[o1]);
            out.append(fillChar);
            out.append(fillChar);
        }
        return out.toString();
    }


    ///////////////////////////////////////////////////////////////////////
    //// Decoding
    ///////////////////////////////////////////////////////////////////////

    public static byte[] decode( String s ) throws IllegalArgumentException {
        // Line breaks such as those written by encode are removed before decoding; any other
        // character outside the alphabet is rejected below.
        s = s.replaceAll("[\n\r]",""); // strip all new-lines

        int sLen = s.length();
        // Each 4-character group gives 3 bytes, less one per trailing '='; for example, "TWE="
        // gives 3 - 1 = 2 bytes.
        int numGroups = (sLen + 3)/4;
        int numBytes = 3 * numGroups;

        if ( s.endsWith("==") ) {
            numBytes -= 2;
        } else if ( s.endsWith("=") ) {
            numBytes--;
        }
        byte[] result = new byte[numBytes];

        int outPos = 0;
        int cc = 0;

        try {
            for ( int j = 0; j < s.length(); j++ ) {
                char c = s.charAt(j);
                cc = BASE64CHARS.indexOf(c);
                if ( cc == -1 ) {
                    throw new IllegalArgumentException(
                            "Cannot parse as Base64, invalid character: " + c);
                }
                // Each character adds 6 bits: case 0 sets the top 6 bits of a byte, cases 1 and 2
                // complete the current byte and start the next, and case 3 fills its low 6 bits.
                switch ( j % 4 ) {
                    case  0:
                        result[outPos] = (byte)(cc << 2);
                        break;
                    case  1:
                        result[outPos++] |= (byte)((cc >> 4) & 0x3);
                        result[outPos]    = (byte)(cc << 4);
                        break;
                    case  2:
                        result[outPos++] |= (byte)((cc >> 2) & 0xf);
                        result[outPos]    = (byte)(cc << 6);
                        break;
                    case  3:
                        result[outPos++] |= (byte)(cc & 0x3f);
                        break;
                }
            }
        } catch ( ArrayIndexOutOfBoundsException e ) {
        }

        return result;
    }

}
