/*
 * Simulates the card reader's link entirely in memory. write feeds the POS's bytes into a
 * reader-side EftProtocolProcessor, which calls onEftEvent. onEftEvent acknowledges each frame,
 * joins multipart frames, and has answer queue the reply frames in toPos, which read then drains.
 * open moves the status to Initializing, and the first read that finds queued bytes moves it to
 * Connected. The approved transactions, the authorisation counter and the journal are not reset by
 * open or close, so a reversal or a log request still works after reopening.
 */
package com.braberix.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A simulated card reader, for running transactions without hardware (ConnectionMethod.SIMULATOR).
 * What the POS writes goes through the reader's own protocol processor; the reader acknowledges every frame and
 * answers requests as the card reader does: initialisation, log level, idle state, configuration update,
 * shared-secret challenge (with the device's shared secret) and its log. It authorises financial requests itself,
 * with a fixed test card: a sale or refund of a positive amount in a known currency is approved; a reversal is
 * approved only for a transaction it approved before, of the same kind and amount, not reversed yet.
 * It keeps the transactions it approved and a journal of all it did, which it sends as its log.
 */
final class SimulationConnection extends EftConnection implements EftEvent {

    /**
     * The frame size passed to Frame.prepare in send; prepare returns the frames a reply is sent
     * as.
     */
    private static final int FRAME_SIZE = 2048;
    /**
     * Fixed card and terminal details. They are written into every authorisation result and
     * receipt.
     */
    private static final String TERMINAL_ID = "SIM00001";
    private static final String MERCHANT_ID = "SIMMERCHANT01";
    private static final String SERIAL_NUMBER = "SIM-0001";
    private static final String APPLICATION_VERSION = "1.0";
    private static final String CARD_SCHEME = "MASTERCARD";
    private static final String CARD_AID = "A0000000041010";
    private static final String MASKED_CARD_NUMBER = "510510******5100";
    private static final String CARD_EXPIRY_MMYY = "1230";

    /**
     * Parses the POS's bytes as the reader would, with this object as its EftEvent listener.
     */
    private final EftProtocolProcessor terminalProcessor;
    /**
     * Bytes waiting for the POS, in the order they were produced: ACK or NAK codes, then
     * encapsulated event and reply frames.
     */
    private final ByteArrayOutputStream toPos = new ByteArrayOutputStream();
    /**
     * Keyed by the EFT transaction id generated for each approval. Only approvals are stored, so a
     * declined transaction can never be reversed.
     */
    private final Map<String, ApprovedTransaction> approvedTransactions = new HashMap<>();
    private final StringBuilder journal = new StringBuilder();
    private boolean open;
    /**
     * The first frame of a multipart request, with later parts' data appended to it; null between
     * requests.
     */
    private Frame received;
    /**
     * Counts approvals and supplies the authorisation code, for example "000003" for the third
     * approval.
     */
    private int authorisationCounter;

    /**
     * reversed is set once a matching reversal is approved, so check declines a second reversal of
     * the same transaction.
     */
    private static final class ApprovedTransaction {
        final TransactionType type;
        final BigInteger amount;
        boolean reversed;

        ApprovedTransaction(TransactionType type, BigInteger amount) {
            this.type = type;
            this.amount = amount;
        }
    }

    SimulationConnection(Device device, Mode mode) {
        // Host connections the reader asks for are opened as BureauConnection instances for the
        // given device.
        super(device, mode, new InternetConnectionFactory() {
            @Override
            public InternetConnection getInternetConnection(Device hostDevice) {
                return new BureauConnection(hostDevice);
            }
        });
        terminalProcessor = new EftProtocolProcessor(this, device.getEncoding());
    }

    //region Link
    @Override
    public synchronized boolean open() {
        // A repeated open while connected keeps the queued bytes and any partial request.
        if (isConnected()) {
            Logger.Log(LogLevel.Info, "Already connected.");
            return true;
        }
        setConnectionStatus(ConnectionStatus.Connecting);
        open = true;
        // Drops the previous session's unread bytes, half-received multipart request and parser
        // state, so old replies are not read as answers to new requests.
        toPos.reset();
        received = null;
        terminalProcessor.resetState();
        // The status stays Initializing until read first finds queued bytes.
        setConnectionStatus(ConnectionStatus.Initializing);
        return true;
    }

    @Override
    public synchronized boolean close() {
        // Passes through Disconnecting only from a live status. Closing an already closed or
        // unconfigured connection changes no status but still returns true.
        if (connectionStatus != ConnectionStatus.Disconnected && connectionStatus != ConnectionStatus.NotConfigured) {
            setConnectionStatus(ConnectionStatus.Disconnecting);
        }
        open = false;
        toPos.reset();
        if (connectionStatus == ConnectionStatus.Disconnecting) {
            setConnectionStatus(ConnectionStatus.Disconnected);
        }
        return true;
    }

    /**
     * Replies are not returned here: the processor's callbacks queue them in toPos for read.
     */
    @Override
    public synchronized boolean write(byte[] output) throws IOException {
        if (!isConnected()) {
            throw new IOException("Connection has been broken");
        }
        terminalProcessor.processRawData(output, output.length);
        return true;
    }

    @Override
    public synchronized int read(byte[] readByte) throws IOException {
        if (!isConnected()) {
            throw new IOException("Connection has been broken");
        }
        // Returns -1 while no reply is queued; the connection stays open and the status is
        // unchanged.
        if (toPos.size() == 0) {
            return -1;
        }
        // The first read that finds data marks the link Connected, meaning the simulated reader
        // has answered something.
        if (connectionStatus == ConnectionStatus.Initializing) {
            setConnectionStatus(ConnectionStatus.Connected);
        }
        // Copies as much as fits and keeps the rest queued; for example, with 10 bytes queued and
        // a 4-byte buffer, read returns 4 and leaves 6.
        byte[] pending = toPos.toByteArray();
        int count = Math.min(readByte.length, pending.length);
        System.arraycopy(pending, 0, readByte, 0, count);
        toPos.reset();
        toPos.write(pending, count, pending.length - count);
        return count;
    }

    @Override
    protected synchronized boolean isHandleValid() {
        return open;
    }

    /**
     * No physical link exists, so link monitor events need no action.
     */
    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect() {
    }
    //endregion

    //region Simulated card reader

    /**
     * What the reader's protocol processor found in the bytes the POS wrote.
     */
    @Override
    public void onEftEvent(EftEvent.Type type, Frame frame) {
        switch (type) {
            case FaultyFrameReceived:
                // A faulty frame gets only the 2-byte NAK and is not stored as part of a request.
                toPos.write(Frame.ControlCharacters.NEGATIVE_ACK, 0, 2);
                break;
            case FrameReceived:
                // The ACK is queued before answer runs, so the POS reads it ahead of any event or
                // reply frames.
                toPos.write(Frame.ControlCharacters.POSITIVE_ACK, 0, 2);
                // Parts are joined until a frame arrives that is not multipart, and the first
                // part's code is kept. For example, with three frames where the first two are
                // multipart, all three data blocks are joined and answered once.
                if (received == null) {
                    received = frame;
                } else {
                    received.appendData(frame.getData());
                }
                if (!frame.isMultipart()) {
                    Frame request = received;
                    // Cleared before answering, so the next frame starts a new request.
                    received = null;
                    answer(request);
                }
                break;
            default:
                // Acknowledgements of our frames and the end of session need no answer
                break;
        }
    }

    private void answer(Frame request) {
        switch (request.getCode()) {
            case InitialisationRequest:
                // LinkedHashMap keeps the insertion order, which mapToXml uses as the element
                // order.
                Map<String, String> init = new LinkedHashMap<>();
                init.put("Status", StatusInfo.Status.READY.name());
                init.put(XmlTags.StatusMessage.getTag(), "Ready");
                init.put("TransactionResultPending", "false");
                // The initialisation reply carries the XML itself as frame data, while the
                // configuration and financial replies wrap it in an XML_DATA field.
                reply(request, Frame.Status.EFT_SUCCESS, xml("InitialisationResponse", init));
                break;
            case SetLogLevelRequest:
                // The whole frame data is read as one binary integer; it is only journalled and
                // has no effect on the simulator.
                journal("Log level " + Util.binaryToInt(request.getData(), 0, request.getData().length));
                reply(request, Frame.Status.EFT_SUCCESS, Util.empty);
                break;
            case IdleStateRequest:
                reply(request, Frame.Status.EFT_SUCCESS, Util.empty);
                break;
            case SaleRequest:
            case RefundRequest:
            case SaleReversalRequest:
            case RefundReversalRequest:
                authorise(request);
                break;
            case FinancialInitialisationRequest:
                Map<String, String> update = new LinkedHashMap<>();
                update.put(XmlTags.StatusMessage.getTag(), "Configuration updated");
                update.put(XmlTags.FinancialStatus.getTag(), FinancialStatus.PROCESSED.name());
                journal("Configuration updated");
                reply(request, Frame.Status.EFT_SUCCESS, EftCommandParser.build(
                        new BuildingRule(ParsingRule.XML_DATA, Parser.mapToXml("FinancialInitialisationResponse", update), true)));
                break;
            case SharedSecretChallengeRequest:
                String sharedSecret = getDevice().getEncryptedSharedSecret();
                // A device without a shared secret gets the invalid-secret status. Otherwise the
                // challenge is answered using that secret.
                if (Util.isBlank(sharedSecret)) {
                    reply(request, Frame.Status.EFT_SHARED_SECRET_INVALID, Util.empty);
                } else {
                    byte[] challenge = EftCommandParser.parseSharedSecretChallengeRequest(request);
                    reply(request, Frame.Status.EFT_SUCCESS,
                            EftCommandParser.buildSharedSecretChallengeResponse(sharedSecret, challenge));
                }
                break;
            case GetLogInfoRequest:
                // The log is the journal text, encoded with the connection's encoding.
                reply(request, Frame.Status.EFT_SUCCESS, journal.toString().getBytes(getEncoding()));
                break;
            default:
                // Other requests are not supported; frames ending in 1 are the POS's answers
                if (request.getCode().toString().endsWith("0")) {
                    reply(request, Frame.Status.EFT_COMMAND_NOT_ALLOWED, Util.empty);
                }
                break;
        }
    }

    private void authorise(Frame request) {
        // Expects AMOUNT and CURRENCY fields as digit strings. For example, an AMOUNT of
        // "000000001250" becomes 1250 minor units.
        Map<String, Object> fields = EftCommandParser.parse(request.getData());
        BigInteger amount = new BigInteger((String) fields.get(ParsingRule.AMOUNT.getName()));
        Currency currency = Currency.getCurrency(Integer.parseInt((String) fields.get(ParsingRule.CURRENCY.getName())));
        String transactionId = (String) fields.get(ParsingRule.TRANSACTION_ID.getName());
        String originalId = (String) fields.get(ParsingRule.ORIGINAL_EFT_TRANSACTION_ID.getName());
        TransactionType type = transactionType(request.getCode());

        // Both status events are queued ahead of the result: waiting for the card (cancel
        // allowed), then authorising (cancel not allowed).
        event(StatusInfo.Status.WAITING_CARD, "Insert, swipe or tap card", true);
        event(StatusInfo.Status.AUTHORISING, "Authorising", false);

        String error = check(type, amount, currency, originalId);
        boolean approved = error == null;
        // Every request gets a fresh id, declines included, but only approvals are stored.
        String eftTransactionId = UUID.randomUUID().toString();
        String authorisationCode = "";
        if (approved) {
            // The counter is pre-incremented, so the first approval gets "000001"; a decline
            // leaves the counter unchanged and the authorisation code empty.
            authorisationCode = String.format("%06d", ++authorisationCounter);
            approvedTransactions.put(eftTransactionId, new ApprovedTransaction(type, amount));
            // check has already found the original for an approved reversal, so the lookup here
            // finds it.
            if (originalId != null && (type == TransactionType.VOID_SALE || type == TransactionType.VOID_REFUND)) {
                approvedTransactions.get(originalId).reversed = true;
            }
        }

        Map<String, String> result = new LinkedHashMap<>();
        result.put(XmlTags.StatusMessage.getTag(), approved ? "Approved" : "Declined");
        result.put(XmlTags.TransactionType.getTag(), type.name());
        result.put(XmlTags.FinancialStatus.getTag(), (approved ? FinancialStatus.AUTHORISED : FinancialStatus.DECLINED).name());
        result.put(XmlTags.RequestedAmount.getTag(), amount.toString());
        // A decline reports a total of 0 while keeping the requested amount.
        result.put(XmlTags.TotalAmount.getTag(), approved ? amount.toString() : "0");
        // Zero-padded to three digits; for example, a numeric code of 36 becomes "036".
        result.put(XmlTags.Currency.getTag(), String.format("%03d", currency.getNumeric()));
        if (transactionId != null) {
            result.put(XmlTags.TransactionID.getTag(), transactionId);
        }
        result.put(XmlTags.EFTTransactionID.getTag(), eftTransactionId);
        if (originalId != null) {
            result.put(XmlTags.OriginalEFTTransactionID.getTag(), originalId);
        }
        result.put(XmlTags.EFTTimestamp.getTag(), new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        result.put(XmlTags.AuthorisationCode.getTag(), authorisationCode);
        result.put(XmlTags.CVM.getTag(), VerificationMethod.PIN.name());
        result.put(XmlTags.CardEntryType.getTag(), CardEntryType.ICC.name());
        result.put(XmlTags.CardSchemeName.getTag(), CARD_SCHEME);
        result.put(XmlTags.MaskedCardNumber.getTag(), MASKED_CARD_NUMBER);
        result.put(XmlTags.ExpiryDateMMYY.getTag(), CARD_EXPIRY_MMYY);
        if (!approved) {
            result.put(XmlTags.ErrorMessage.getTag(), error);
        }
        result.put("SerialNumber", SERIAL_NUMBER);
        result.put("ApplicationVersion", APPLICATION_VERSION);

        String outcome = approved ? "APPROVED " + authorisationCode : "DECLINED " + error;
        journal(type + " " + amount + " " + currency.getAlpha() + " " + eftTransactionId + " " + outcome);
        // The response element is named from the request code, for example SaleRequest becomes
        // SaleResponse. Declines are also sent with EFT_SUCCESS; the outcome is in FinancialStatus
        // and ErrorMessage.
        reply(request, Frame.Status.EFT_SUCCESS, EftCommandParser.build(
                new BuildingRule(ParsingRule.XML_DATA, Parser.mapToXml(request.getCode().name().replace("Request", "Response"), result), true),
                new BuildingRule(ParsingRule.MERCHANT_RECEIPT_DATA, receipt(type, amount, currency, outcome, "MERCHANT COPY"), true),
                new BuildingRule(ParsingRule.CUSTOMER_RECEIPT_DATA, receipt(type, amount, currency, outcome, "CUSTOMER COPY"), true)));
    }

    /**
     * @return why the reader declines the transaction, or null to approve it
     */
    private String check(TransactionType type, BigInteger amount, Currency currency, String originalId) {
        // Tests run in order and the first failure decides the message. For example, after a SALE
        // of 1250 is approved, a VOID_SALE of 1000 for it gets "Amount does not match the original
        // transaction".
        if (amount.signum() <= 0) {
            return "Invalid amount";
        }
        if (currency == Currency.Unknown) {
            return "Unsupported currency";
        }
        if (type == TransactionType.VOID_SALE || type == TransactionType.VOID_REFUND) {
            ApprovedTransaction original = originalId != null ? approvedTransactions.get(originalId) : null;
            // A sale reversal matches only a SALE and a refund reversal only a REFUND, so pointing
            // a refund reversal at a sale gives "Original transaction not found".
            TransactionType originalType = type == TransactionType.VOID_SALE ? TransactionType.SALE : TransactionType.REFUND;
            if (original == null || original.type != originalType) {
                return "Original transaction not found";
            }
            if (original.reversed) {
                return "Transaction already reversed";
            }
            if (!original.amount.equals(amount)) {
                return "Amount does not match the original transaction";
            }
        }
        return null;
    }

    /**
     * Any code other than the three listed maps to SALE; authorise calls this only for the four
     * financial request codes.
     */
    private static TransactionType transactionType(Frame.Code code) {
        switch (code) {
            case RefundRequest:
                return TransactionType.REFUND;
            case SaleReversalRequest:
                return TransactionType.VOID_SALE;
            case RefundReversalRequest:
                return TransactionType.VOID_REFUND;
            default:
                return TransactionType.SALE;
        }
    }

    /**
     * The amount is shown with two decimals whatever the currency, for example 1250 as "12.50".
     */
    private String receipt(TransactionType type, BigInteger amount, Currency currency, String outcome, String copy) {
        return "SIMULATED CARD READER<br>"
                + "TID: " + TERMINAL_ID + "<br>"
                + "MID: " + MERCHANT_ID + "<br>"
                + "AID: " + CARD_AID + "<br>"
                + CARD_SCHEME + "<br>"
                + "Broj kartice: " + MASKED_CARD_NUMBER + "<br>"
                + "Na\u010din unosa: " + CardEntryType.ICC.name() + "<br>"
                + type + " " + new BigDecimal(amount, 2).toPlainString() + " " + currency.getAlpha() + "<br>"
                + outcome + "<br>"
                + copy + "<br>";
    }

    /**
     * Sent as a standalone EventInfoResponse rather than a reply, using the Status, StatusMessage
     * and CancelAllowed keys that StatusInfo reads.
     */
    private void event(StatusInfo.Status status, String message, boolean cancelAllowed) {
        Map<String, String> info = new LinkedHashMap<>();
        info.put("Status", status.name());
        info.put(XmlTags.StatusMessage.getTag(), message);
        info.put("CancelAllowed", String.valueOf(cancelAllowed));
        send(Frame.Code.EventInfoResponse, Frame.Status.EFT_SUCCESS, xml("EventInfoResponse", info));
    }

    /**
     * Each line starts with the local time as yyyyMMddHHmmss.
     */
    private void journal(String line) {
        journal.append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())).append(' ').append(line).append('\n');
    }

    private byte[] xml(String topLevelElement, Map<String, String> fields) {
        return Parser.mapToXml(topLevelElement, fields).getBytes(getEncoding());
    }

    private void reply(Frame request, Frame.Status status, byte[] data) {
        String code = request.getCode().toString();
        // The answer's code is the request code's string with its last character replaced by "1".
        send(Frame.Code.getCode(code.substring(0, code.length() - 1) + "1"), status, data);
    }

    private void send(Frame.Code code, Frame.Status status, byte[] data) {
        // Each frame prepare returns is encapsulated and appended to toPos in order.
        for (Frame frame : new Frame(code, data, status, Frame.Type.SingleFrame).prepare(FRAME_SIZE)) {
            byte[] bytes = frame.encapsulate();
            toPos.write(bytes, 0, bytes.length);
        }
    }
    //endregion
}
