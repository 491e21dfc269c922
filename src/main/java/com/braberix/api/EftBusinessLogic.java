/*
 * Drives the point-of-sale side of the card-reader protocol. handleFrame builds a Frame from a
 * Code and an optional map and queues it on the connection's postman. decodeFrame sends each frame
 * from the reader to a decoder, which usually answers by calling handleFrame again. Start-up runs
 * init; the InitialisationResponse then sets the frame size and pending flag, a SetLogLevelRequest
 * follows, and a pending result may be recovered. Financial and tokenization results are held in
 * storedTransactionResult until the reader passes a shared-secret HMAC challenge, and are then
 * reported to the EventHandler before device logs are requested. The reader can also use this
 * class as a network proxy through Connect, Send, Receive, Disconnect and Post requests, which
 * share the single internetConnection field.
 */
package com.braberix.api;

import com.braberix.api.Frame.Code;
import com.braberix.api.Frame.Status;
import com.braberix.api.Frame.Type;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

class EftBusinessLogic {

    private static final byte[] empty = {};
    private static final String STATUS_KEY = "Status";
    /**
     * Text form of the 2048 default, placed in the XML initialisation request as the proposed
     * buffer size; it matches DEFAULT_PACKAGE_SIZE.
     */
    private static final String DEFAULT_BUFFER_SIZE = "2048";
    private static final int DEFAULT_PACKAGE_SIZE = 2048;
    /**
     * Static, so one setting is shared by every instance; it is read only when the XML form of the
     * initialisation request is built.
     */
    public static boolean usePostMessage = false;
    private static final String AUTHENTICATING_STR = "Authenticating pos.";

    public static final String UNABLE_PARSE_FIN_TXN = "Unable to parse the financial transaction.";
    private final EftConnection connection;
    private final Charset encoding;
    /**
     * Largest frame size passed to Frame.prepare for every request after initialisation; it starts
     * at 2048 and is replaced by COMM_BUFFER_SIZE from the InitialisationResponse.
     */
    private int maxFrameSize;

    /**
     * Set once our challenge is queued. While it is true, decodeFrame drops every frame except a
     * SharedSecretChallengeResponse, and it is cleared only on the paths that report a result.
     */
    private boolean challengeSent;
    /**
     * Marks that storedTransactionResult came from lost-transaction recovery, so a passed
     * challenge reports it through transactionResultReady rather than endOfTransaction.
     */
    private boolean recovered;
    /**
     * Set when the reader itself sends a challenge or asks for a signature; the next result then
     * goes through our challenge even if both receipts are blank.
     */
    private boolean forceSSChallenge;

    /**
     * Our 32-byte challenge nonce, kept so that the reader's reply can be checked with verifyHmac;
     * it stays empty until the first challenge is sent.
     */
    private byte[] ourRandomNumber;
    /**
     * Taken from TransactionResultPending in the InitialisationResponse and cleared only when a
     * recovered result parses.
     */
    private boolean isTransactionPending;
    private boolean isBufferRequestSupported;

    /**
     * The one outbound host connection opened by ConnectRequest and used by Send, Receive and
     * Disconnect; it is null when no connection is open.
     */
    private InternetConnection internetConnection;
    private InternetConnectionFactory internetConnectionFactory;

    /**
     * The last parsed financial or tokenization result, held between the response frame and
     * challenge verification; if parsing fails it falls back to the invalid-response result.
     */
    private TransactionResult storedTransactionResult;

    /**
     * The charset is read once here and used both to encode CommandRequest text and to decode
     * CommandResponse data.
     */
    public EftBusinessLogic(EftConnection connection,
                            InternetConnectionFactory internetConnectionFactory) {
        this.connection = connection;
        this.encoding = connection.getEncoding();
        this.internetConnectionFactory = internetConnectionFactory;
        this.ourRandomNumber = empty;
        storedTransactionResult = new TransactionResult(Util.InvalidFinResponse());
        this.maxFrameSize = DEFAULT_PACKAGE_SIZE;
        this.isBufferRequestSupported = false;
    }

    public EftPostman getPostman() {
        return connection.getPostman();
    }

    public EventHandler getEventHandler() {
        return EventHandler.getInstance();
    }

    public boolean isTransactionResultPending() {
        return isTransactionPending;
    }

    /**
     * Clears the stored result and the three authentication flags. The pending flag, frame size,
     * nonce and internet connection are left as they are.
     */
    public void reset() {
        storedTransactionResult = new TransactionResult(Util.InvalidFinResponse());
        challengeSent = false;
        forceSSChallenge = false;
        recovered = false;
    }

    public void init() {
        handleFrame(Code.InitialisationRequest, null);
    }

    public int getMaxFrameSize() {
        return maxFrameSize;
    }

    public void setMaxFrameSize(int maxFrameSize) {
        this.maxFrameSize = maxFrameSize;
    }

    /**
     * Returns the result of addToWriteQueue, so it is false for codes that only log and when
     * building the request throws IllegalArgumentException. The map layout depends on the code:
     * most responses read "data", and ReceiveResponse also reads STATUS_KEY.
     */
    public boolean handleFrame(Code code, Map map) {
        // Any outgoing frame ends a wait for a signature; decodeFrame sets the flag again only for
        // SignatureRequiredRequest.
        connection.setWaitingForSignature(false);
        Frame frame;
        boolean success = false;
        switch (code) {
            // Initial request after connecting to the device.
            case InitialisationRequest:

                // The flag is set to false in the constructor, so the timestamp form below is sent
                // unless the flag is changed. Both forms are prepared with the 2048 default
                // because the reader has not yet reported COMM_BUFFER_SIZE.
                if (isBufferRequestSupported) {// This request comes with xml proposing the buffer size.
                    Logger.Log(LogLevel.Debug, "Init request with XML added. usePostMessage = " + usePostMessage);
                    byte[] data = EftCommandParser.buildInitRequest("1.0", DEFAULT_BUFFER_SIZE, usePostMessage);
                    frame = new Frame(code, data, Status.Unknown, Type.SingleFrame);
                    success = getPostman().addToWriteQueue(frame.prepare(DEFAULT_PACKAGE_SIZE));
                } else {
                    Logger.Log(LogLevel.Debug, "Init request without XML.");
                    // A timestamp such as the 14 digits of yyyyMMddHHmmss is turned into a long,
                    // and the length argument of 7 is half that digit count.
                    String str = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                    frame = new Frame(code, Util.longToBcd(Long.parseLong(str), 7), Status.Unknown,
                            Type.SingleFrame);
                    success = getPostman().addToWriteQueue(frame.prepare(DEFAULT_PACKAGE_SIZE));
                }
                break;
            case IdleStateRequest:
                byte[] data = EftCommandParser.buildIdleStateRequest();
                frame = new Frame(code, data, Status.Unknown, Type.SingleFrame);
                success = getPostman().addToWriteQueue(frame.prepare(getMaxFrameSize()));
                break;
            case SaleRequest:
            case RefundRequest:
            case SaleReversalRequest:
            case RefundReversalRequest:
                try {
                    // Building the transaction request throws IllegalArgumentException for a map
                    // it rejects; that message is logged and nothing is queued, so false is
                    // returned.
                    data = EftCommandParser.buildTransactionRequest(map);
                    frame = new Frame(code, data, Status.Unknown, Type.SingleFrame);
                    success = getPostman().addToWriteQueue(frame.prepare(getMaxFrameSize()));
                } catch (IllegalArgumentException e) {
                    Logger.Log(LogLevel.Info, e.getMessage());
                }
                break;
            case FinancialInitialisationRequest:

                frame = new Frame(code, empty);
                success = getPostman().addToWriteQueue(frame.prepare(getMaxFrameSize()));
                break;
            case RecoverLostTransactionRequest:
                frame = new Frame(code, empty);
                success = getPostman().addToWriteQueue(frame.prepare(getMaxFrameSize()));
                break;
            case ConnectResponse:
            case SendResponse:
            case DisconnectResponse:
                // The "data" value holds a Status value as a number or string, and
                // Util.simpleDataMap(eftStatus.getValue()) in the decoders produces it. A
                // non-numeric value throws NumberFormatException.
                int status = Integer.parseInt(map.get("data").toString());
                frame = new Frame(code, empty, Status.getStatus(status), Type.SingleFrame);
                success = getPostman().addToWriteQueue(frame.prepare(getMaxFrameSize()));
                break;
            case ReceiveResponse:
                // When "data" is absent, as for a processing error, the frame carries only its
                // status and no length or payload.
                byte[] dataToDevice = (byte[]) map.get("data");
                status = Integer.parseInt(map.get(STATUS_KEY).toString());
                frame = new Frame(Code.ReceiveResponse, empty, Status.getStatus(status), Type.SingleFrame);
                if (dataToDevice != null) {
                    // Payload layout is a 4-byte length field from Util.intToBinary followed by
                    // the bytes themselves; for example, 1324 received bytes give a length field
                    // for 1324 and then 1324 data bytes.
                    frame.appendData(Util.intToBinary(dataToDevice.length, 4));
                    frame.appendData(dataToDevice);
                }
                success = getPostman().addToWriteQueue(frame.prepare(getMaxFrameSize()));
                break;
            case SignatureRequiredResponse:
                // "data" must be a non-null Boolean, because unboxing null throws
                // NullPointerException; true maps to EFT_SUCCESS and false to
                // EFT_INVALID_SIGNATURE.
                Boolean isAccepted = (Boolean) map.get("data");
                boolean signatureAccepted = isAccepted.booleanValue();
                Status signatureStatus = signatureAccepted ? Status.EFT_SUCCESS : Status.EFT_INVALID_SIGNATURE;
                frame = new Frame(code, empty, signatureStatus, Type.SingleFrame);
                success = getPostman().addToWriteQueue(frame.prepare(getMaxFrameSize()));
                break;
            case SetLogLevelRequest:
                Integer logLevel = (Integer) map.get("data");
                // The log level is sent as a single byte.
                byte[] levelBcd = Util.intToBinary(logLevel, 1);
                frame = new Frame(code, levelBcd, Status.Unknown, Type.SingleFrame);
                success = getPostman().addToWriteQueue(frame.prepare(getMaxFrameSize()));
                break;
            case SharedSecretChallengeResponse:
                // "data" holds the reader's challenge bytes, which are answered using the device's
                // encrypted shared secret.
                byte[] challenge = (byte[]) map.get("data");
                String sharedSecret = connection.getDevice().getEncryptedSharedSecret();
                byte[] data1 = EftCommandParser.buildSharedSecretChallengeResponse(sharedSecret, challenge);
                frame = new Frame(code, data1, Status.EFT_SUCCESS, Type.SingleFrame);
                success = getPostman().addToWriteQueue(frame.prepare(getMaxFrameSize()));
                break;
            case SharedSecretChallengeRequest:
                // A fresh 32-byte nonce replaces any earlier one, so only the reply to the latest
                // challenge can verify.
                ourRandomNumber = Crypto.getRandomBytes(32);
                data = EftCommandParser.buildSharedSecretChallengeRequest(ourRandomNumber);
                frame = new Frame(Code.SharedSecretChallengeRequest, data, Status.Unknown, Type.SingleFrame);
                success = getPostman().addToWriteQueue(frame.prepare(getMaxFrameSize()));
                // Set after queuing whatever the queue result, which makes decodeFrame start
                // ignoring everything but the reader's challenge reply.
                challengeSent = true;
                break;
            case ResetLogInfoRequest:
                Logger.Log(code.toString() + " has not been implemented");
                break;
            case GetLogInfoRequest:
                frame = new Frame(code, empty);
                success = getPostman().addToWriteQueue(frame.prepare(getMaxFrameSize()));
                break;
            case CommandRequest:
                // String.valueOf turns a missing "data" into the text "null", which is then
                // encoded with the connection charset.
                frame = new Frame(code, String.valueOf(map.get("data")).getBytes(encoding));
                success = getPostman().addToWriteQueue(frame.prepare(getMaxFrameSize()));
                break;
            case CardTokenizationRequest:
                data = EftCommandParser.buildCardTokenizationRequest(map);
                frame = new Frame(code, data, Status.Unknown, Type.SingleFrame);
                success = getPostman().addToWriteQueue(frame.prepare(getMaxFrameSize()));
                break;
            case Unknown:
                Logger.Log(code.toString() + " what is happening?");
                break;
        }
        return success;
    }

    /**
     * Returns true when the frame was handled and any reply frame was queued. Decoders that end a
     * flow clear the postman's in-transaction flag, and the SetLogLevelResponse path returns false
     * in every branch.
     */
    public boolean decodeFrame(Frame frame) {
        boolean success = false;
        connection.setWaitingForSignature(false);
        // While our challenge is outstanding, any other frame is dropped with false. After a
        // failed verification challengeSent stays true, so the reader keeps being ignored.
        if (challengeSent && frame.getCode() != Code.SharedSecretChallengeResponse) {
            Logger.Log(LogLevel.Info, "Ignoring card reader because it hasn't authenticated itself properly");
            return success;
        }
        Logger.Log("Decoding: " + frame.getCode().name());
        switch (frame.getCode()) {
            case InitialisationResponse:
                success = decodeInitialisationResponseFrame(frame);
                break;
            case IdleStateResponse:
                getPostman().setInTransaction(false);
                break;
            case EventInfoResponse:
                Map<String, String> statusInfoMap = EftCommandParser.parseEventInfoResponse(frame);
                StatusInfo statusInfo = new StatusInfo(statusInfoMap);
                // The reader's cancel permission is copied to the connection before the client is
                // told about the status.
                connection.setCancelAllowed(statusInfo.isCancelAllowed());//update connection
                getEventHandler().currentTransactionStatus(statusInfo, connection.getDevice());//update client
                success = true;
                break;
            case SaleResponse:
            case RefundResponse:
            case SaleReversalResponse:
            case RefundReversalResponse:
                success = decodeSaleOrRefundResponseFrame(frame);
                break;
            case ConnectRequest:
                success = decodeConnectRequesFrame(frame);
                break;
            case SendRequest:
                success = decodeSendRequestFrame(frame);
                break;
            case ReceiveRequest:
                success = decodeReceiveRequesFrame(frame);
                break;
            case DisconnectRequest:
                success = decodeDisconnectRequestFrame();
                break;
            case PostRequest:
                success = decodePostRequestFrame(frame);
                break;
            case SetLogLevelResponse:
                success = decodeSetLogLevelResponseFrame();
                break;
            case SharedSecretChallengeResponse:
                success = decodeSharedSecretChallengeResponseFrame(frame);
                break;
            case SharedSecretChallengeRequest:
                // The reader is challenging us, so the flag makes the next result also go through
                // our own challenge before it is reported.
                forceSSChallenge = true;
                byte[] mx = EftCommandParser.parseSharedSecretChallengeRequest(frame);
                // The parsed challenge bytes go back through handleFrame, which signs them with
                // the device's shared secret.
                success = handleFrame(Code.SharedSecretChallengeResponse, Util.simpleDataMap(mx));
                break;
            case SignatureRequiredRequest:
                forceSSChallenge = true;
                Map<String, String> map = EftCommandParser.parseSignatureRequest(frame);
                // Set after the parse and after the reset at the top of decodeFrame, so the
                // connection waits for the client's SignatureRequiredResponse.
                connection.setWaitingForSignature(true);
                getEventHandler().signatureRequired(new SignatureRequest(map), connection.getDevice());
                success = true;
                break;
            case GetLogInfoResponse:
                DeviceLog log = EftCommandParser.parseLogResponse(frame);
                getEventHandler().deviceLogsReady(log.getLog(), connection.getDevice());
                getPostman().setInTransaction(false);
                success = true;
                break;
            case ResetLogInfoResponse:
                Logger.Log(frame.getCode().toString() + " has not been implemented");
                getPostman().setInTransaction(false);
                break;
            case FinancialInitialisationResponse:
                // The decoder's own result is not used; this case always reports success.
                decodeFinancialInitialisationResponse(frame);
                success = true;
                break;
            case CardTokenizationResponse:
                success = decodeCardTokenizationResponseFrame(frame);
                break;
            case CommandResponse:
                success = handleCommandResponse(frame);
                // The in-transaction flag is cleared even when the command response is blank or
                // unrecognised.
                getPostman().setInTransaction(false);
                break;
            case RecoverLostTransactionResponse:
                success = decodeRecoverLostTransactionResponseFrame(frame);
                break;
            default:
                Logger.Log(frame.getCode().toString() + " unknown!!!!");
                break;
        }
        return success;
    }

    /**
     * Reports the reader status and adopts its buffer size and pending flag, then continues
     * start-up by sending the current HapiManager log level. For example, COMM_BUFFER_SIZE "4096"
     * sets maxFrameSize to 4096, and a blank value restores 2048. A non-numeric value throws
     * NumberFormatException, which is not caught here.
     */
    private boolean decodeInitialisationResponseFrame(Frame frame) {

        Map map = EftCommandParser.parseInitialisationResponse(frame);

        Logger.Log(LogLevel.Full, "InitialisationResponse: " + map);
        StatusInfo statusInfo = new StatusInfo(map);
        getEventHandler().currentTransactionStatus(statusInfo, connection.getDevice());
        String value = (String) map.get("COMM_BUFFER_SIZE");

        if (Util.isNotBlank(value)) {
            setMaxFrameSize(Integer.parseInt(value));
        } else {
            setMaxFrameSize(DEFAULT_PACKAGE_SIZE);
        }

        String transactionResultPending = (String) map.get("TransactionResultPending");
        if (Util.isNotBlank(transactionResultPending)) {
            // Boolean.parseBoolean is true only for "true" in any case, so any other non-blank
            // text counts as false.
            this.isTransactionPending = Boolean.parseBoolean(transactionResultPending);
        } else {
            this.isTransactionPending = false;
        }
        return handleFrame(Code.SetLogLevelRequest, Util.simpleDataMap(HapiManager.getLogLevel().getLevel()));
    }

    /**
     * Handles the reader's reply to RecoverLostTransactionRequest. It works like the sale decoder,
     * but a parsed result also clears the pending flag, and reporting goes through
     * transactionResultReady.
     */
    private boolean decodeRecoverLostTransactionResponseFrame(Frame frame) {
        if (Status.EFT_SHARED_SECRET_INVALID.equals(frame.getStatus())) {
            return handleSharedSecretInvalid();
        }
        Logger.Log(LogLevel.Info, AUTHENTICATING_STR);

        try {
            storedTransactionResult = new TransactionResult(EftCommandParser.parseFinancialResponse(frame));
            isTransactionPending = false;
        } catch (Exception e) {
            Logger.Log(LogLevel.Debug, UNABLE_PARSE_FIN_TXN);
            storedTransactionResult = new TransactionResult(Util.InvalidFinResponse());
        }

        // A result with no receipts and no challenge from the reader is reported at once, and logs
        // are requested. Otherwise the result is held and our challenge is sent.
        if (!forceSSChallenge && Util.isBlank(storedTransactionResult.getMerchantReceipt())
                && Util.isBlank(storedTransactionResult.getCustomerReceipt())) {

            getEventHandler().transactionResultReady(storedTransactionResult, connection.getDevice());
            challengeSent = false;
            return handleFrame(Code.GetLogInfoRequest, null);
        }
        forceSSChallenge = false;
        // recovered tells the challenge verification to report this result as a recovered one.
        recovered = true;
        return handleFrame(Code.SharedSecretChallengeRequest, new HashMap());
    }

    /**
     * Shared path for sale, refund and both reversal responses. A shared-secret mismatch ends the
     * transaction at once; otherwise the parsed result is stored and either reported immediately
     * or held until our HMAC challenge is answered.
     */
    private boolean decodeSaleOrRefundResponseFrame(Frame frame) {
        if (frame.getStatus().equals(Status.EFT_SHARED_SECRET_INVALID)) {
            return handleSharedSecretInvalid();
        }
        Logger.Log(LogLevel.Info, AUTHENTICATING_STR);

        try {
            storedTransactionResult = new TransactionResult(EftCommandParser.parseFinancialResponse(frame));
        } catch (Exception e) {
            Logger.Log(LogLevel.Debug, UNABLE_PARSE_FIN_TXN);
            storedTransactionResult = new TransactionResult(Util.InvalidFinResponse());
        }

        if (!forceSSChallenge && Util.isBlank(storedTransactionResult.getMerchantReceipt())
                && Util.isBlank(storedTransactionResult.getCustomerReceipt())) {
            getEventHandler().endOfTransaction(storedTransactionResult, connection.getDevice());
            challengeSent = false;
            return handleFrame(Code.GetLogInfoRequest, null);
        }
        // Cleared before the challenge is sent so that it affects only one result.
        forceSSChallenge = false;
        return handleFrame(Code.SharedSecretChallengeRequest, new HashMap());
    }

    /**
     * Opens an outbound connection to the host described in the frame and replies with EFT_SUCCESS
     * only if the factory returns a connection and open succeeds; a null connection from the
     * factory or a failed open gives EFT_CONNECT_ERROR.
     */
    private boolean decodeConnectRequesFrame(Frame frame) {
        Device device = EftCommandParser.parseHostConnect(frame);
        Status eftStatus = Status.EFT_CONNECT_ERROR;

        if (internetConnection != null) {
            // Drop the previous connection before opening a new one.
            internetConnection = null;
        }
        internetConnection = internetConnectionFactory.getInternetConnection(device);
        if (internetConnection != null) {
            eftStatus = internetConnection.open() ? Status.EFT_SUCCESS : Status.EFT_CONNECT_ERROR;
        }
        return handleFrame(Code.ConnectResponse, Util.simpleDataMap(eftStatus.getValue()));
    }

    /**
     * Writes the host data to the open connection and answers with EFT_SUCCESS or
     * EFT_SENDING_ERROR. With no open connection, nothing is written and the reply is
     * EFT_SENDING_ERROR.
     */
    private boolean decodeSendRequestFrame(Frame frame) {
        boolean success = false;
        if (null != internetConnection) {
            HostData hostData = EftCommandParser.parseHostSend(frame);
            // The frame's timeout is multiplied by 1000 before it is applied, so 30 becomes 30000.
            int timeout = hostData.getTimeout() * 1000;
            internetConnection.setWriteTimeout(timeout);
            try {
                success = internetConnection.write(hostData.getData());
            } catch (IOException e) {
                Logger.Log(LogLevel.Debug, "Unable to write to internet connection. Reason: " + e.getMessage());
                success = false;
            }
        }
        Status eftStatus = success ? Status.EFT_SUCCESS : Status.EFT_SENDING_ERROR;
        return handleFrame(Code.SendResponse, Util.simpleDataMap(eftStatus.getValue()));
    }

    /**
     * Reads from the open connection in 1024-byte chunks until read returns zero or less, or
     * throws. For example, reads of 1024, 300 and 0 send 1324 bytes back with EFT_SUCCESS. Bytes
     * gathered before an IOException are still sent. Nothing gathered gives EFT_RECEIVING_ERROR,
     * and a missing connection gives EFT_PROCESSING_ERROR with no data.
     */
    private boolean decodeReceiveRequesFrame(Frame frame) {
        if (internetConnection != null) {
            HostData hostData = EftCommandParser.parseHostReceive(frame);
            int numberRead = -1;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            Status status = Status.EFT_SUCCESS;
            int timeout = hostData.getTimeout() * 1000;
            internetConnection.setReadTimeout(timeout);
            byte[] tempBuffer = new byte[1024];
            try {
                do {
                    numberRead = internetConnection.read(tempBuffer);

                    if (numberRead > 0) {
                        buffer.write(tempBuffer, 0, numberRead);
                    }
                } while (numberRead > 0);
            } catch (IOException e) {
                Logger.Log(LogLevel.Debug, "Unable to read from internet connection. Reason: " + e.getMessage());
                numberRead = -1;
            }

            if (buffer.size() <= 0) {
                status = Status.EFT_RECEIVING_ERROR;
            }

            Map receiveMap = Util.simpleDataMap(buffer.toByteArray());
            // simpleDataMap puts the bytes under "data", and the status is added under STATUS_KEY,
            // the two keys ReceiveResponse reads.
            receiveMap.put(STATUS_KEY, status.getValue());
            return handleFrame(Code.ReceiveResponse, receiveMap);
        }
        Status status = Status.EFT_PROCESSING_ERROR;
        Map receiveMap = new HashMap();
        receiveMap.put(STATUS_KEY, status.getValue());
        return handleFrame(Code.ReceiveResponse, receiveMap);
    }

    /**
     * Closes and forgets the connection whatever close returns, so a later Send or Receive fails
     * until a new ConnectRequest arrives. With no connection the reply is EFT_PROCESSING_ERROR.
     */
    private boolean decodeDisconnectRequestFrame() {
        Status eftStatus = Status.EFT_PROCESSING_ERROR;
        if (internetConnection != null) {
            eftStatus = internetConnection.close() ? Status.EFT_SUCCESS : Status.EFT_PROCESSING_ERROR;
            internetConnection = null;
        }
        return handleFrame(Code.DisconnectResponse, Util.simpleDataMap(eftStatus.getValue()));
    }

    /**
     * Forwards an HTTP post request from the card reader over HTTPS and sends the response back to the card reader.
     *
     * @param frame The PostRequest frame received from the card reader.
     * @return Result of queueing the response frame.
     */

    private boolean decodePostRequestFrame(Frame frame) {
        Logger.Log(LogLevel.Debug, "Processing PostRequest");
        PostData postData = EftCommandParser.parseHostPost(frame);
        postData.getTimeout();

        // The payload is raw HTTP request text: header lines, a blank line, then the body. Only
        // the body is forwarded, and only the path from the request line is kept.
        String dataPartHeader = extractHeaderFromDataPart(postData.getData());
        byte[] dataPartData = extractDataFromDataPart(postData.getData(), dataPartHeader);
        String siteUrl = extractHttpRequestUrl(postData, dataPartHeader);

        HttpsURLConnection connection = null;
        ResponseToCardReader responseToCardReader;
        try {
            // The URL is always built with the https scheme, which is why the result is cast to
            // HttpsURLConnection. Any exception while posting or reading becomes
            // EFT_PROCESSING_ERROR, and the connection is disconnected in every case.
            connection = (HttpsURLConnection) HttpConnectionHandler.postToUrl(siteUrl, dataPartData);
            HttpPostResponse http_post_response = HttpConnectionHandler.readResponse(connection);
            responseToCardReader = generateResponseToCardReader(http_post_response);
        } catch (Exception e) {
            Logger.Log(LogLevel.Debug, "Caught exception in post code: " + e.toString());
            responseToCardReader = new ResponseToCardReader(Status.EFT_PROCESSING_ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        // The HTTP reply goes to the reader as a ReceiveResponse frame, the same frame type used
        // for the raw-socket receive path.
        return handleFrame(Code.ReceiveResponse, responseToCardReader.toMap());
    }

    /**
     * Last step of start-up. If a result is pending and auto-recovery is enabled, it sends
     * RecoverLostTransactionRequest and returns that queue result. Otherwise it tells the client
     * about the pending result, or just ends the transaction state, and returns false.
     */
    private boolean decodeSetLogLevelResponseFrame() {
        Logger.Log(LogLevel.Full, "Succesfully set the logging level");
        if (isTransactionPending) {
            Logger.Log(LogLevel.Full, "There is a pending TransactionResult");
            if (HapiManager.Settings.autoRecoverTransactionResult) {
                Logger.Log(LogLevel.Full, "Auto recovering the TransactionResult");
                return handleFrame(Code.RecoverLostTransactionRequest, new HashMap());
            } else {
                Logger.Log(LogLevel.Full, "Not auto recovering the TransactionResult. " +
                        "Set HapiManager.Settings.autoRecoverTransactionResult to true to recover the transaction automatically.");
                getEventHandler().pendingTransactionResult(connection.device);
                getPostman().setInTransaction(false);
            }
        } else {
            getPostman().setInTransaction(false);
        }
        return false;
    }

    /**
     * Checks the reader's reply to our nonce with verifyHmac, using the nonce, the returned Mx and
     * Zx, and the device shared secret decoded from hex. A pass reports the stored result and
     * requests logs. A fail reports the tampered-reader result and leaves challengeSent set, so
     * later frames are ignored. Either way, only the pass path queues a frame.
     */
    private boolean decodeSharedSecretChallengeResponseFrame(Frame frame) {

        byte[] Zx = empty;
        byte[] Mx = empty;
        try {
            // If parsing fails, Mx and Zx stay empty, and the verification below runs with those
            // empty arrays.
            Map map = EftCommandParser.parseSharedSecretChallengeResponse(frame);
            Mx = (byte[]) map.get(ParsingRule.Mx_INFO_DATA.getName());
            Zx = (byte[]) map.get(ParsingRule.Zx_INFO_DATA.getName());
        } catch (Exception e) {
            Logger.Log(LogLevel.Debug,  "This exception is handled. Card reader has not been configured with a shared" +
                    " secret");
        }

        try {
            boolean verification =
                    Crypto.verifyHmac(ourRandomNumber, Mx, Zx, Util.hexToBytes(connection.getDevice()
                            .getEncryptedSharedSecret()));

            if (verification) {
                Logger.Log(LogLevel.Info, "Card reader authenticated.");
                if (recovered) {
                    getEventHandler().transactionResultReady(storedTransactionResult, connection.getDevice());
                    recovered = false;
                } else {
                    getEventHandler().endOfTransaction(storedTransactionResult, connection.getDevice());
                }
                challengeSent = false;// dont open the gate
                return handleFrame(Code.GetLogInfoRequest, null);// Generate zreportlog when at the end of transaction
            } else {
                Logger.Log(LogLevel.Info, "Card reader failed to authenticate it self properly. We will now ignore " +
                        "the card reader");
                if (recovered) {
                    getEventHandler().transactionResultReady(new TransactionResult(Util.tamperedCardReader()),
                            connection.device);
                    recovered = false;
                } else {
                    getEventHandler().endOfTransaction(new TransactionResult(Util.tamperedCardReader()),
                            connection.getDevice());

                }
            }
        } catch (Exception e) {
            Logger.Log(LogLevel.Info, "Unable to authenticate card reader. We will now ignore the card reader");
        }
        return false;
    }

    /**
     * Works like the sale decoder, but parses a card tokenization response instead of a financial
     * one.
     */
    private boolean decodeCardTokenizationResponseFrame(Frame frame) {
        if (Status.EFT_SHARED_SECRET_INVALID.equals(frame.getStatus())) {
            return handleSharedSecretInvalid();
        }

        Logger.Log(LogLevel.Info, AUTHENTICATING_STR);

        try {
            storedTransactionResult = new TransactionResult(EftCommandParser.parseCardTokenizationResponse(frame));
        } catch (Exception e) {
            Logger.Log(LogLevel.Debug, "Unable to parse card tokenization transaction");
            storedTransactionResult = new TransactionResult(Util.InvalidFinResponse());
        }

        if (!forceSSChallenge && (Util.isBlank(storedTransactionResult.getMerchantReceipt())
                && Util.isBlank(storedTransactionResult.getCustomerReceipt()))) {
            getEventHandler().endOfTransaction(storedTransactionResult, connection.getDevice());
            challengeSent = false;
            return handleFrame(Code.GetLogInfoRequest, null);
        }
        forceSSChallenge = false;
        return handleFrame(Code.SharedSecretChallengeRequest, new HashMap());
    }

    /**
     * Clears the in-transaction flag before parsing. Only a parsed result is reported and clears
     * challengeSent; a parse failure stores the invalid result silently. It returns true in every
     * case.
     */
    private boolean decodeFinancialInitialisationResponse(Frame frame) {

        getPostman().setInTransaction(false);
        try {
            storedTransactionResult = new TransactionResult(EftCommandParser.parseFinancialResponse(frame));
            getEventHandler().endOfTransaction(storedTransactionResult, connection.getDevice());
            challengeSent = false;
        } catch (Exception e) {
            Logger.Log(LogLevel.Debug, UNABLE_PARSE_FIN_TXN);
            storedTransactionResult = new TransactionResult(Util.InvalidFinResponse());
        }
        return true;
    }

    /**
     * Reached when the reader says our shared secret does not match. It ends the transaction with
     * the invalid-shared-secret result and still requests device logs.
     */
    private boolean handleSharedSecretInvalid() {
        Logger.Log(LogLevel.Info, "Card reader was unable to authenticate us (mismatch in shared secrets).");
        getEventHandler().endOfTransaction(new TransactionResult(Util.InvalidSSResult()),
                connection.getDevice());
        challengeSent = false;// dont open the gate
        return handleFrame(Code.GetLogInfoRequest, new HashMap());// Generate zreportlog with an empty map.
    }

    /**
     * Decodes the frame as XML with the connection charset and reports status, EMV configuration
     * report or Bluetooth name through reportResult. It returns true only for those cases. A blank
     * body, a missing topLevelElement or an unknown element returns false.
     */
    boolean handleCommandResponse(Frame frame) {
        String str = new String(frame.getData(), encoding);
        if (Util.isBlank(str)) {
            Logger.Log(LogLevel.Info, "Error, blank xml in command response");
            return false;
        }

        Map<String, String> data = Parser.xmlToMap(str);
        if (data.containsKey("topLevelElement")) {
            switch (data.get("topLevelElement")) {
                case "getStatusResponse":
                    DeviceStatus status = new DeviceStatus(data);
                    getEventHandler().reportResult(TypeOfResult.STATUS, null, status, connection.getDevice());
                    return true;
                case "getReportResponse":

                    // A report counts only when StatusMessage equals "Success" ignoring case and a
                    // Data entry exists.
                    if (data.get("StatusMessage").equalsIgnoreCase("Success") && data.containsKey("Data")) {
                        String report = data.get("Data");
                        getEventHandler().reportResult(TypeOfResult.EMVCONFIGURATION, report, null,
                                connection.getDevice());
                        return true;
                    }
                    Logger.Log(LogLevel.Info, "getReportResponse received but no valid data");
                    return false;
                case "getBluetoothNameResponse":
                    DeviceStatus statusBluetoothName = new DeviceStatus(data);

                    getEventHandler().reportResult(TypeOfResult.BLUETOOTHNAME, null, statusBluetoothName,
                            connection.getDevice());
                    return true;
            }
        }
        Logger.Log(LogLevel.Info, "Error, invalid xml in command response");
        return false;
    }

    private String extractHeaderFromDataPart(byte[] dataPart) {
        // Everything before the first blank line ("\r\n\r\n") is the header. With no blank line,
        // the whole payload is returned.
        return new String(dataPart).split("\r\n\r\n")[0];
    }

    private byte[] extractDataFromDataPart(byte[] dataPart, String header) {
        // The offset adds 4 for the "\r\n\r\n" separator. For example, a 20-character header in a
        // 60-byte payload leaves a 36-byte body copied from offset 24.
        byte[] httpData = new byte[dataPart.length - (header.length() + 4)];
        System.arraycopy(dataPart, header.length() + 4, httpData, 0, dataPart.length - (header.length() + 4));
        return httpData;
    }

    private String extractHttpRequestUrl(PostData postData, String header) {
        String httpRequest = header.split("\r\n")[0];
        String path = httpRequest.split(" ")[1];
        String siteUrl = "https://" + postData.getMainHost() + ":" + postData.getMainPort() + path;
        Logger.Log(LogLevel.Debug, "http request: " + siteUrl);
        return siteUrl;
    }

    /**
     * Builds a status line from the code and message, for example "HTTP/1.1 200 OK" followed by a
     * blank line, and places it before the body. The header is copied only when the body is
     * non-empty. An empty body gives EFT_RECEIVING_ERROR.
     */
    private ResponseToCardReader generateResponseToCardReader(HttpPostResponse http_post_response) {
        Status status = Status.EFT_SUCCESS;

        String responseHeader = "HTTP/1.1 {0} {1}\r\n\r\n";
        responseHeader = MessageFormat.format(responseHeader, http_post_response.getResponseCode(),
                http_post_response.getResponseMessage());
        Logger.Log(LogLevel.Debug, responseHeader);
        byte[] responseData = new byte[responseHeader.getBytes().length + http_post_response.getResponseData().length];
        if (http_post_response.getResponseData().length > 0) {
            System.arraycopy(responseHeader.getBytes(), 0, responseData, 0, responseHeader.getBytes().length);
            System.arraycopy(http_post_response.getResponseData(), 0, responseData, responseHeader.getBytes().length,
                    http_post_response.getResponseData().length);
        } else {
            status = Status.EFT_RECEIVING_ERROR;
        }
        return new ResponseToCardReader(status, responseData);
    }

    /**
     * Carries a status and optional payload from the HTTP post path into the map layout
     * ReceiveResponse reads.
     */
    private class ResponseToCardReader {

        private Status status;
        private byte[] data;

        ResponseToCardReader(Status status) {
            this.status = status;
        }

        ResponseToCardReader(Status status, byte[] data) {
            this.status = status;
            this.data = data;
        }

        /**
         * A processing error produces only STATUS_KEY, so handleFrame sends no payload. Any other
         * status puts the data under "data" alongside the status.
         */
        Map<String, Object> toMap() {
            Map map;
            switch (status) {
                case EFT_PROCESSING_ERROR:
                    map = new HashMap();
                    map.put(STATUS_KEY, Status.EFT_PROCESSING_ERROR.getValue());
                    break;
                default:
                    map = Util.simpleDataMap(data);
                    map.put(STATUS_KEY, status.getValue());
                    break;

            }
            return map;
        }
    }
}
