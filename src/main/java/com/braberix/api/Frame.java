/*
 * Builds and splits the protocol frames exchanged with the device. A frame holds a command Code, a
 * Status, a Type and a payload buffer. prepare cuts the payload into escaped chunks that fit a
 * maximum frame size and returns one Frame per chunk; encapsulate turns each into wire bytes:
 * start marker, a header on the first frame, the payload, an end marker and a CRC. The six-array
 * constructor goes the other way, building a Frame from fields already split off received bytes.
 */
package com.braberix.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Frame {
    /**
     * Sizes in bytes of each wire field as written by encapsulate; calculateChunkSize subtracts
     * them from the frame budget.
     */
    public static final int CODE_LENGTH = 4;
    public static final int STATUS_LENGTH = 4;
    public static final int LENGTH_LENGTH = 6;
    public static final int CHECKSUM_LENGTH = 2;
    public static final int FRAME_START_LENGTH = 2;
    public static final int FRAME_END_LENGTH = 2;
    private final Code code;
    private final ByteArrayOutputStream data;
    private final Frame.Status status;
    private final Frame.Type type;
    /**
     * Declared total payload length written into the header; for multipart sends it is the full
     * unescaped size, not this chunk's.
     */
    private final int validationLength;

    //region Constructors
    public Frame(Code code, byte[] data) {
        // Defaults to Unknown status, so no status field is encoded, and to SingleFrame; the
        // declared length is 0.
        this(code, data, Status.Unknown, Type.SingleFrame);
    }

    public Frame(Code code, byte[] data, Frame.Status status, Frame.Type type) {
        this(code, data, status, type, 0);
    }

    public Frame(Code code, byte[] data, Frame.Status status, Frame.Type type, int length) {
        this.code = code;
        this.data = new ByteArrayOutputStream();
        // Copies the caller's array; a null data argument throws NullPointerException here.
        byte[] dataClone = data.clone();
        this.data.write(dataClone, 0, dataClone.length);
        this.status = status;
        this.type = type;
        this.validationLength = length;
    }

    public Frame(byte[] commandByte, byte[] status, byte[] length, byte[] data, byte[] crc, byte[] end) {
        // Decodes the wire fields: command bytes as UTF-8 text looked up in Code (unmatched text
        // gives Code.Unknown), status bytes as hex digits, and the length field through
        // Util.asciiBytesToInt.
        this(Code.getCode(new String(commandByte, Charset.availableCharsets().get("UTF-8"))), data, Status.getStatus(status), Type.SingleFrame, Util.asciiBytesToInt(length));
        // The raw arrays are stored by reference, not copied.
        this.CodeBytes = commandByte;
        this.StatusBytes = status;
        this.LengthBytes = length;
        this.DataBytes = data;
        this.ChechsumBytes = crc;
        this.EndingBytes = end;
    }
    //endregion

    public byte[] CodeBytes;
    /**
     * Together with CodeBytes, these public fields are assigned only by the six-array constructor
     * and stay null otherwise.
     */
    public byte[] StatusBytes;
    public byte[] LengthBytes;
    public byte[] DataBytes;
    public byte[] ChechsumBytes;
    public byte[] EndingBytes;

    //region Append Data
    public void appendData(byte[] data) {
        // Grows the payload after construction; validateLength then compares the new size against
        // the declared length.
        this.data.write(data, 0, data.length);
    }
    //endregion

    //region Getters
    public Type getType() {
        return this.type;
    }

    public byte[] getData() {
        return this.data.toByteArray();
    }

    public Code getCode() {
        return this.code;
    }

    public Status getStatus() {
        return status;
    }
    //endregion

    //region Encoding
    private static byte[] escape(byte[] source) {
        // Doubles each DLE byte so a payload 0x10 cannot be read as the start of a control pair:
        // {0x41, 0x10, 0x42} becomes {0x41, 0x10, 0x10, 0x42}.
        ByteArrayOutputStream result = new ByteArrayOutputStream();

        for (byte b : source) {
            result.write(b);
            if (b == ControlCharacters.DLE.getByte())
                result.write(b);
        }

        return result.toByteArray();
    }

    private byte[] lengthToEscapedByteArray(int length) {
        // Six upper-case hex digits to match LENGTH_LENGTH, e.g. 300 gives "00012C"; hex digits
        // never equal DLE, so escaping leaves them unchanged.
        return escape(String.format("%06X", length).getBytes(Charset.availableCharsets().get("UTF-8")));
    }

    private byte[] statusToEscapedByteArray(Status status) {
        // Four hex digits to match STATUS_LENGTH, e.g. EFT_INPUT_TIMEOUT (0x0011) gives "0011".
        return escape(String.format("%04X", status.getValue()).getBytes(Charset.availableCharsets().get("UTF-8")));
    }

    private byte[] commandToEscapedByteArray(Code code) {
        return escape(code.toByteArray());
    }
    //endregion

    //region Encapsulation and Chunking
    public byte[] encapsulate() {
        ByteArrayOutputStream result = new ByteArrayOutputStream();

        try {
            result.write(ControlCharacters.FRAME_START);

            // Only SingleFrame and MultipartHead carry the header; body and end frames go straight
            // from the start marker to the payload.
            if (this.type == Type.SingleFrame || this.type == Type.MultipartHead) {
                byte[] escapedCommand = commandToEscapedByteArray(this.code);
                // An Unknown status omits the four status bytes entirely, which calculateChunkSize
                // accounts for when sizing the first chunk.
                byte[] escapedStatus = this.status != Status.Unknown ? statusToEscapedByteArray(this.status) : Util.empty;
                byte[] escapedLength = lengthToEscapedByteArray(this.validationLength);

                result.write(escapedCommand);
                result.write(escapedStatus);
                result.write(escapedLength);
            }

            // The payload goes out as stored, with no escaping here; chunks made by prepare are
            // already escaped.
            result.write(this.data.toByteArray());

            result.write(this.type == Type.SingleFrame || this.type == Type.MultipartEnd ?
                    ControlCharacters.FRAME_END : ControlCharacters.PARTIAL_FRAME_END);

            // The CRC is computed over the bytes written so far, with FRAME_START.length and the
            // current size as its bounds, and is appended last.
            result.write(Crypto.processCrc(Crypto.crc(result.toByteArray(), ControlCharacters.FRAME_START.length,
                    result.size())));
        } catch (IOException exception) {
            Logger.Log("Unable to write to stream in prepare" + exception.getMessage());
        }

        return result.toByteArray();
    }

    /**
     * Splits the payload for sending, where chunkSize is the maximum encoded frame size. Three
     * chunks give Head, Body, End; two give Head, End; one gives a SingleFrame.
     */
    public List<Frame> prepare(int chunkSize) {
        List<Frame> result = new ArrayList<Frame>();

        List<byte[]> chunkedData = getEscapedDataChunks(chunkSize, this.data.toByteArray());

        // An empty payload still yields one SingleFrame, with an empty body and declared length 0.
        if (chunkedData.isEmpty()) {
            result.add(new Frame(this.code, Util.empty, this.status, Type.SingleFrame));
        } else {
            for (int i = 0; i < chunkedData.size() ; ++i) {
                Type t;
                if (i == 0) {
                    t = chunkedData.size() > 1 ? Type.MultipartHead : Type.SingleFrame;
                    // Only the first frame carries the status and the total unescaped payload size
                    // as its declared length.
                    result.add(new Frame(this.code, chunkedData.get(i), this.status, t, this.data.size()));
                } else {
                    t = (i > 0 && i == chunkedData.size() - 1) ? Type.MultipartEnd : Type.MultipartBody;
                    // Later frames have no header, so their status is Unknown and their declared
                    // length stays 0.
                    result.add(new Frame(this.code, chunkedData.get(i), Status.Unknown, t));
                }

            }
        }

        return result;
    }

    /**
     * Escapes and chunks in one pass, so a doubled DLE pair is never split across two chunks and
     * each chunk stays at or below its size limit.
     */
    private List<byte[]> getEscapedDataChunks(int chunkSize, byte[] data) {
        List<byte[]> result = new ArrayList<byte[]>();
        ByteArrayOutputStream builder = new ByteArrayOutputStream();
        int delta;
        int maxChunkSize;

        for (byte dataByte : data) {
            delta = dataByte == ControlCharacters.DLE.getByte() ? 1 : 0;

            // Recomputed for each byte because the limit is the smaller first-chunk size until the
            // first chunk is flushed.
            maxChunkSize = calculateChunkSize(chunkSize, result.isEmpty());

            // Flushes before writing when the byte and its duplicate would not fit. With a limit
            // of 4 and input A B C 0x10: A, B and C fill three bytes, then 3 + 1 >= 4 flushes [A B
            // C], and the next chunk starts with 0x10 0x10.
            if (builder.size() + delta >= maxChunkSize) {
                result.add(builder.toByteArray());
                builder.reset();
            }

            builder.write(dataByte);
            if (delta != 0) builder.write(dataByte);
        }

        // Keeps the trailing partial chunk; for empty input nothing is added and the list stays
        // empty.
        if (builder.size() > 0) {
            result.add(builder.toByteArray());
        }
        return result;
    }

    // The first chunk also carries the header (code, optional status, length)
    private int calculateChunkSize(int chunkSize, boolean firstItem) {
        // For chunkSize 256 with a known status: 256 - 2 - 6 - 4 - 4 - 2 - 2 = 236 payload bytes;
        // with Unknown status, 240.
        int firstChunkSize = chunkSize - Frame.FRAME_START_LENGTH - Frame.LENGTH_LENGTH -
                ((this.status != null && this.status != Status.Unknown) ? Frame.STATUS_LENGTH : 0) -
                (Frame.CODE_LENGTH) - Frame.CHECKSUM_LENGTH -
                Frame.FRAME_END_LENGTH;
        // Later chunks carry no header, so only start, checksum and end are subtracted: 256 gives
        // 250.
        return firstItem ? firstChunkSize : chunkSize - Frame.FRAME_START_LENGTH - CHECKSUM_LENGTH - Frame.FRAME_END_LENGTH;
    }
    //endregion

    public boolean isMultipart() {
        // True only for frames with more to follow; MultipartEnd and SingleFrame both return
        // false.
        return this.type == Type.MultipartHead || this.type == Type.MultipartBody;
    }

    private int getDataLength() {
        return this.data.size();
    }

    //region Validation
    public boolean validateLength() {
        // True once the accumulated payload size equals the declared length, e.g. a head declaring
        // 300 after appended parts bring the buffer to 300 bytes.
        return this.validationLength == getDataLength();
    }

    public int getValidationLength() {
        return this.validationLength;
    }
    //endregion

    //region Enums
    enum Code {
        /**
         * Each command is a four-character ASCII string; in request and response pairs the last
         * character is 0 for the request and 1 for the response.
         */
        CommandRequest("C000"),
        CommandResponse("C001"),

        InitialisationRequest("I000"),
        InitialisationResponse("I001"),

        IdleStateRequest("I010"),
        IdleStateResponse("I011"),

        SaleRequest("F000"),
        SaleResponse("F001"),

        RefundRequest("F010"),
        RefundResponse("F011"),

        SaleReversalRequest("F020"),
        SaleReversalResponse("F021"),

        RefundReversalRequest("F030"),
        RefundReversalResponse("F031"),

        FinancialInitialisationRequest("F060"),
        FinancialInitialisationResponse("F061"),

        RecoverLostTransactionRequest("F070"),
        RecoverLostTransactionResponse("F071"),

        CardTokenizationRequest("F080"),
        CardTokenizationResponse("F081"),

        ConnectRequest("H000"),
        ConnectResponse("H001"),

        SendRequest("H010"),
        SendResponse("H011"),

        ReceiveRequest("H020"),
        ReceiveResponse("H021"),

        DisconnectRequest("H030"),
        DisconnectResponse("H031"),

        PostRequest("H040"),

        EventInfoResponse("R001"),

        SignatureRequiredRequest("R010"),
        SignatureRequiredResponse("R011"),

        SharedSecretChallengeRequest("R020"),
        SharedSecretChallengeResponse("R021"),

        SetLogLevelRequest("L000"),
        SetLogLevelResponse("L001"),

        ResetLogInfoRequest("L010"),
        ResetLogInfoResponse("L011"),

        GetLogInfoRequest("L020"),
        GetLogInfoResponse("L021"),

        Unknown("");

        private static final Map<String, Code> StringToCodeMap;

        static {
            StringToCodeMap = new HashMap<String, Code>();
            for (Code currentCommand : Code.values()) {
                //Add Current Information to the structure
                StringToCodeMap.put(currentCommand.value, currentCommand);
            }
        }

        private final String value;

        Code(String value) {
            this.value = value;
        }

        public static Code getCode(String value) {
            Code retCode = StringToCodeMap.get(value);

            // Strings not in the table, such as unmatched command text read from the wire, give
            // Unknown rather than null.
            return retCode == null ? Code.Unknown : retCode;
        }

        //region Getters
        @Override
        public String toString() {
            return this.value;
        }

        public byte[] toByteArray() {
            // Uses the platform default charset, unlike the UTF-8 decoding in the Frame
            // constructor; the two agree for these ASCII strings.
            return this.value.getBytes();
        }

        //endregion
    }

    /**
     * Constants are not in numeric order (0x1D and 0x1E sit before 0x13); lookups go through the
     * map, so declaration order does not matter.
     */
    enum Status {
        EFT_SUCCESS(0x0001),

        EFT_INVALID_DATA(0x0002),

        EFT_PROCESSING_ERROR(0x0003),

        EFT_COMMAND_NOT_ALLOWED(0x0004),

        EFT_NOT_INITIALISED(0x0005),

        EFT_CONNECT_TIMEOUT(0x0006),

        EFT_CONNECT_ERROR(0x0007),

        EFT_SENDING_ERROR(0x0008),

        EFT_RECEIVING_ERROR(0x0009),

        EFT_NO_DATA_AVAILABLE(0x000A),

        EFT_TRANS_NOT_ALLOWED(0x000B),

        EFT_UNSUPPORTED_CURRENCY(0x000C),

        EFT_NO_HOST_AVAILABLE(0x000D),

        EFT_CARD_READER_ERROR(0x000E),

        EFT_CARD_READING_FAILED(0x000F),

        EFT_INVALID_CARD(0x0010),

        EFT_INPUT_TIMEOUT(0x0011),

        EFT_USER_CANCELLED(0x0012),

        EFT_SHARED_SECRET_INVALID(0x001D),

        EFT_SHARED_SECRET_AUTH(0x001E),

        EFT_INVALID_SIGNATURE(0x0013),

        EFT_WAITING_CARD(0x0014),

        EFT_CARD_INSERTED(0x0015),

        EFT_APPLICATION_SELECTION(0x0016),

        EFT_APPLICATION_CONFIRMATION(0x0017),

        EFT_AMOUNT_VALIDATION(0x0018),

        EFT_PIN_INPUT(0x0019),

        EFT_MANUAL_CARD_INPUT(0x001A),

        EFT_WAITING_CARD_REMOVAL(0x001B),

        EFT_TIP_INPUT(0x001C),

        EFT_WAITING_SIGNATURE(0x001F),

        EFT_WAITING_HOST_CONNECT(0x0020),

        EFT_WAITING_HOST_SEND(0x0021),

        EFT_WAITING_HOST_RECEIVE(0x0022),

        EFT_WAITING_HOST_DISCONNECT(0x0023),

        EFT_PIN_INPUT_COMPLETED(0x0024),

        EFT_POS_CANCELLED(0x0025),

        EFT_REQUEST_INVALID(0x0026),

        EFT_CARD_CANCELLED(0x0027),

        EFT_CARD_BLOCKED(0x0028),

        EFT_REQUEST_AUTH_TIMEOUT(0x0029),

        EFT_REQUEST_PAYMENT_TIMEOUT(0x002A),

        EFT_RESPONSE_AUTH_TIMEOUT(0x002B),

        EFT_RESPONSE_PAYMENT_TIMEOUT(0x002C),

        EFT_PP_STATUS_ICC_CARD_SWIPED(0x002D),

        EFT_REMOVE_CARD(0x002E),

        EFT_SCANNER_IS_NOT_SUPPORTED(0x002F),

        EFT_SCANNER_EVENT(0x0030),

        EFT_BATTERY_TOO_LOW(0x0031),

        EFT_ACCOUNT_TYPE_SELECTION(0x0032),

        EFT_BT_IS_NOT_SUPPORTED(0x0033),

        Unknown(0x0000);

        private static final Map<Integer, Status> IntToCodeMap;

        static {
            IntToCodeMap = new HashMap<Integer, Status>();
            for (Status currentStatus : Status.values()) {
                //Add Current Information to the structure
                IntToCodeMap.put(currentStatus.value, currentStatus);
            }
        }

        private final int value;

        Status(int value) {
            this.value = value;
        }

        /**
         * Treats each byte as one character and parses the result as hex: {'0','0','1','A'} gives
         * 0x1A, EFT_MANUAL_CARD_INPUT. Text that is not hex gives Unknown.
         */
        public static Status getStatus(byte[] code) {
            Status status;

            int i = 0;
            int len = code.length;

            String str = "";

            while (i < len) {
                str += (char) code[i];
                i++;
            }

            try {
                status = IntToCodeMap.get(Integer.parseInt(str, 16));
            } catch (Exception ex) {
                status = Status.Unknown;
            }

            return status;
        }

        public static Status getStatus(int value) {
            Status retCode = IntToCodeMap.get(value);

            return retCode == null ? Status.Unknown : retCode;
        }

        public int getValue() {
            return this.value;
        }

        @Override
        public String toString() {
            // Decimal, unlike the hex encoding on the wire: EFT_INPUT_TIMEOUT prints "17" but is
            // sent as "0011".
            return String.valueOf(this.value);
        }
    }

    enum ControlCharacters {
        /**
         * Single control bytes; escape works on DLE, and the two-byte arrays below pair DLE with
         * one of these.
         */
        STX(0x02), ETX(0x03), EOT(0x04), ENQ(0x05), ACK(0x06), DLE(0x10), NAK(0x15), ETB(0x17), REQ(0x30), RES(0x31);

        public static final byte[] POSITIVE_ACK = new byte[]{0x10, 0x06};
        public static final byte[] NEGATIVE_ACK = new byte[]{0x10, 0x15};
        public static final byte[] SESSION_END = new byte[]{0x10, 0x04};
        /**
         * FRAME_START is DLE STX; FRAME_END is DLE ETX and PARTIAL_FRAME_END is DLE ETB, both
         * written by encapsulate.
         */
        public static final byte[] FRAME_START = new byte[]{0x10, 0x02};
        public static final byte[] FRAME_END = new byte[]{0x10, 0x03};
        public static final byte[] PARTIAL_FRAME_END = new byte[]{0x10, 0x17};
        private final int value;

        ControlCharacters(int controlByte) {
            this.value = controlByte;
        }

        public byte getByte() {
            return (byte) this.value;
        }
    }

    /**
     * A SingleFrame stands alone; a multipart message is one MultipartHead, any number of
     * MultipartBody frames and one MultipartEnd, as prepare assigns them.
     */
    enum Type {
        SingleFrame,
        MultipartHead,
        MultipartBody,
        MultipartEnd
    }
    //endregion
}
