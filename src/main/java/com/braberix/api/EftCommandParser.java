package com.braberix.api;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the data of the frames sent to the card reader and reads the data of the frames it sends.
 * Status frames (initialisation, event info, command) carry an XML document; financial frames, signature
 * requests, the shared-secret challenge and host requests carry fields (see ParsingRule); the log is text.
 */
final class EftCommandParser {

    private static final Charset ENCODING = Charset.forName("UTF-8");
    private static final int FIELD_HEADER_LENGTH = 5;

    private EftCommandParser() {
    }

    //region Fields

    /**
     * @throws IllegalArgumentException when a required field has no data or a value does not fit its field
     */
    static byte[] build(BuildingRule... rules) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (BuildingRule rule : rules) {
            if (rule.getData() == null) {
                if (rule.isRequired()) {
                    throw new IllegalArgumentException("Missing required field " + rule.getRule().getName());
                }
                continue;
            }
            byte[] value = rule.getRule().encode(rule.getData());
            out.write(rule.getRule().getTag());
            out.write(Util.intToBinary(value.length, 4), 0, 4);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    /**
     * @return the fields' values by ParsingRule name
     * @throws IllegalArgumentException when the data are not a sequence of fields
     */
    static Map<String, Object> parse(byte[] data) {
        Map<String, Object> fields = new HashMap<>();
        int pos = 0;
        while (pos < data.length) {
            if (pos + FIELD_HEADER_LENGTH > data.length) {
                throw new IllegalArgumentException("Truncated field header at " + pos);
            }
            ParsingRule rule = ParsingRule.getRule(data[pos]);
            int length = Util.binaryToInt(data, pos + 1, 4);
            int start = pos + FIELD_HEADER_LENGTH;
            if (length < 0 || start + length > data.length) {
                throw new IllegalArgumentException("Truncated field " + rule.getName());
            }
            fields.put(rule.getName(), rule.decode(Arrays.copyOfRange(data, start, start + length)));
            pos = start + length;
        }
        return fields;
    }

    private static BuildingRule optional(ParsingRule rule, Map map) {
        return new BuildingRule(rule, map.get(rule.getName()), false);
    }

    private static BuildingRule required(ParsingRule rule, Map map) {
        return new BuildingRule(rule, map.get(rule.getName()), true);
    }

    private static byte[] xml(String topLevelElement, Map<String, String> fields) {
        return Parser.mapToXml(topLevelElement, fields).getBytes(ENCODING);
    }

    private static Map<String, String> parseXml(Frame frame) {
        String xml = new String(frame.getData(), ENCODING);
        return Util.isBlank(xml) ? new HashMap<String, String>() : Parser.xmlToMap(xml);
    }

    /**
     * @return the fields of the XML_DATA field, with the receipts under their ParsingRule names
     */
    private static Map<String, String> parseXmlWithReceipts(Frame frame) {
        Map<String, Object> fields = parse(frame.getData());
        String xml = (String) fields.get(ParsingRule.XML_DATA.getName());
        if (Util.isBlank(xml)) {
            throw new IllegalArgumentException("No XML data in " + frame.getCode().name());
        }
        Map<String, String> map = Parser.xmlToMap(xml);
        for (ParsingRule receipt : new ParsingRule[]{ParsingRule.MERCHANT_RECEIPT_DATA, ParsingRule.CUSTOMER_RECEIPT_DATA}) {
            if (fields.containsKey(receipt.getName())) {
                map.put(receipt.getName(), (String) fields.get(receipt.getName()));
            }
        }
        return map;
    }
    //endregion

    //region Requests to the card reader
    static byte[] buildInitRequest(String version, String bufferSize, boolean usePostMessage) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("Version", version);
        fields.put("COMM_BUFFER_SIZE", bufferSize);
        fields.put("UsePostMessage", String.valueOf(usePostMessage));
        return xml("InitialisationRequest", fields);
    }

    static byte[] buildIdleStateRequest() {
        return Util.empty;
    }

    /**
     * @param map AMOUNT (minor units) and CURRENCY (ISO numeric) required; TRANSACTION_ID and, for reversals,
     *            ORIGINAL_EFT_TRANSACTION_ID optional
     */
    static byte[] buildTransactionRequest(Map map) {
        return build(required(ParsingRule.AMOUNT, map),
                required(ParsingRule.CURRENCY, map),
                optional(ParsingRule.TRANSACTION_ID, map),
                optional(ParsingRule.ORIGINAL_EFT_TRANSACTION_ID, map));
    }

    static byte[] buildCardTokenizationRequest(Map map) {
        return build(optional(ParsingRule.TRANSACTION_ID, map));
    }

    /**
     * @param challenge our random number (Mx)
     */
    static byte[] buildSharedSecretChallengeRequest(byte[] challenge) {
        return build(new BuildingRule(ParsingRule.Mx_INFO_DATA, challenge, true));
    }

    /**
     * Answers a challenge: a random number of our own (Mx) and the HMAC with the shared secret over the
     * challenge followed by Mx (Zx).
     *
     * @param sharedSecret shared secret, hexadecimal
     * @param challenge    the other side's random number
     */
    static byte[] buildSharedSecretChallengeResponse(String sharedSecret, byte[] challenge) {
        byte[] mx = Crypto.getRandomBytes(32);
        byte[] zx;
        try {
            zx = Crypto.hmac(Util.hexToBytes(sharedSecret), challenge, mx);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Unable to answer the challenge: " + e.getMessage(), e);
        }
        return build(new BuildingRule(ParsingRule.Mx_INFO_DATA, mx, true),
                new BuildingRule(ParsingRule.Zx_INFO_DATA, zx, true));
    }
    //endregion

    //region Frames from the card reader
    static Map<String, String> parseInitialisationResponse(Frame frame) {
        return parseXml(frame);
    }

    static Map<String, String> parseEventInfoResponse(Frame frame) {
        return parseXml(frame);
    }

    static Map<String, String> parseFinancialResponse(Frame frame) {
        return parseXmlWithReceipts(frame);
    }

    static Map<String, String> parseCardTokenizationResponse(Frame frame) {
        return parseXmlWithReceipts(frame);
    }

    static Map<String, String> parseSignatureRequest(Frame frame) {
        return parseXmlWithReceipts(frame);
    }

    /**
     * @return the challenger's random number
     */
    static byte[] parseSharedSecretChallengeRequest(Frame frame) {
        return (byte[]) parse(frame.getData()).get(ParsingRule.Mx_INFO_DATA.getName());
    }

    /**
     * @return Mx and Zx, by their ParsingRule names
     */
    static Map<String, Object> parseSharedSecretChallengeResponse(Frame frame) {
        Map<String, Object> fields = parse(frame.getData());
        if (!fields.containsKey(ParsingRule.Mx_INFO_DATA.getName()) || !fields.containsKey(ParsingRule.Zx_INFO_DATA.getName())) {
            throw new IllegalArgumentException("Challenge response without Mx and Zx");
        }
        return fields;
    }

    static DeviceLog parseLogResponse(Frame frame) {
        return new DeviceLog(new String(frame.getData(), ENCODING));
    }

    /**
     * @return the host to connect to, with its timeout in milliseconds
     */
    static Device parseHostConnect(Frame frame) {
        Map<String, Object> fields = parse(frame.getData());
        return new Device("Host", (String) fields.get(ParsingRule.HOST_ADDRESS.getName()),
                String.valueOf(Integer.parseInt((String) fields.get(ParsingRule.HOST_PORT.getName()))),
                ConnectionMethod.HTTPS, timeout(fields) * 1000);
    }

    static HostData parseHostSend(Frame frame) {
        Map<String, Object> fields = parse(frame.getData());
        byte[] data = (byte[]) fields.get(ParsingRule.HOST_DATA.getName());
        return new HostData(timeout(fields), data != null ? data : Util.empty);
    }

    static HostData parseHostReceive(Frame frame) {
        return new HostData(timeout(parse(frame.getData())), Util.empty);
    }

    static PostData parseHostPost(Frame frame) {
        Map<String, Object> fields = parse(frame.getData());
        byte[] data = (byte[]) fields.get(ParsingRule.HOST_DATA.getName());
        return new PostData((String) fields.get(ParsingRule.HOST_ADDRESS.getName()),
                Integer.parseInt((String) fields.get(ParsingRule.HOST_PORT.getName())),
                timeout(fields), data != null ? data : Util.empty);
    }

    private static int timeout(Map<String, Object> fields) {
        return Integer.parseInt((String) fields.get(ParsingRule.HOST_TIMEOUT.getName()));
    }
    //endregion
}
