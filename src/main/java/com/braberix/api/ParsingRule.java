package com.braberix.api;

import java.nio.charset.Charset;

/**
 * Fields of the binary frame data. Each field is sent as its tag (1 byte), the value's length (4 bytes, big-endian)
 * and the value: NUMERIC as ASCII digits, zero-padded to the field's length; ALPHA as UTF-8 text; BINARY as is,
 * of exactly the field's length when it has one. A length of 0 means any length.
 */
enum ParsingRule {
    AMOUNT(0x01, Formats.NUMERIC, 12),
    CURRENCY(0x02, Formats.NUMERIC, 3),
    TRANSACTION_ID(0x03, Formats.ALPHA, 0),
    ORIGINAL_EFT_TRANSACTION_ID(0x04, Formats.ALPHA, 0),
    XML_DATA(0x05, Formats.ALPHA, 0),
    MERCHANT_RECEIPT_DATA(0x06, Formats.ALPHA, 0),
    CUSTOMER_RECEIPT_DATA(0x07, Formats.ALPHA, 0),
    Mx_INFO_DATA(0x08, Formats.BINARY, 32),
    Zx_INFO_DATA(0x09, Formats.BINARY, 32),
    HOST_ADDRESS(0x0A, Formats.ALPHA, 0),
    HOST_PORT(0x0B, Formats.NUMERIC, 5),
    HOST_TIMEOUT(0x0C, Formats.NUMERIC, 3),
    HOST_DATA(0x0D, Formats.BINARY, 0);

    private static final Charset ENCODING = Charset.forName("UTF-8");

    private final int tag;
    private final Formats format;
    private final int length;

    ParsingRule(int tag, Formats format, int length) {
        this.tag = tag;
        this.format = format;
        this.length = length;
    }

    /**
     * @return the key of the field's value in parsed maps and in the maps requests are built from
     */
    public String getName() {
        return name();
    }

    int getTag() {
        return tag;
    }

    static ParsingRule getRule(int tag) {
        for (ParsingRule rule : values()) {
            if (rule.tag == tag) {
                return rule;
            }
        }
        throw new IllegalArgumentException("Unknown field tag " + tag);
    }

    byte[] encode(Object data) {
        switch (format) {
            case NUMERIC:
                String digits = data.toString();
                if (!digits.matches("[0-9]+") || digits.length() > length) {
                    throw new IllegalArgumentException(name() + " must be at most " + length + " digits: " + digits);
                }
                return String.format("%" + length + "s", digits).replace(' ', '0').getBytes(ENCODING);
            case BINARY:
                byte[] bytes = (byte[]) data;
                if (length > 0 && bytes.length != length) {
                    throw new IllegalArgumentException(name() + " must be " + length + " bytes long");
                }
                return bytes;
            default:
                return data.toString().getBytes(ENCODING);
        }
    }

    Object decode(byte[] value) {
        return format == Formats.BINARY ? value : new String(value, ENCODING);
    }
}
