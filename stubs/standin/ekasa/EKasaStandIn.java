// Stand-in for the eKasa app (package sk.galmelia.ekasa) that keeps the Slovak cash register's protected storage,
// registers receipts and locations with the eKasa system and prints on the device. The POS reaches it with the
// service intent "galmelia.ekasa" (extras req_type, source, request JSON); it answers with the broadcast
// "galmelia.ekasa" to the source package (extras resp_type, error_code, error_message, error_details, response JSON).
package standin.ekasa;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sk.galmelia.ekasalib.model.ItemData;
import sk.galmelia.ekasalib.model.ProtectedStorageState;
import sk.galmelia.ekasalib.model.req.AuthenticationWriteReq;
import sk.galmelia.ekasalib.model.req.IdentificationWriteReq;
import sk.galmelia.ekasalib.model.req.LocationRequestType;
import sk.galmelia.ekasalib.model.req.PaymentItem;
import sk.galmelia.ekasalib.model.req.PrintReq;
import sk.galmelia.ekasalib.model.req.RegisterLocationReq;
import sk.galmelia.ekasalib.model.req.RegisterReceiptReq;
import sk.galmelia.ekasalib.model.resp.AuthenticationDataStatus;
import sk.galmelia.ekasalib.model.resp.ErrorCode;
import sk.galmelia.ekasalib.model.resp.IdentificationReadResp;
import sk.galmelia.ekasalib.model.resp.PPEKKStatusResp;
import sk.galmelia.ekasalib.model.resp.PrintUnsentRegistrationsResp;
import sk.galmelia.ekasalib.model.resp.RegisterReceiptResp;
import sk.galmelia.ekasalib.model.resp.SendUnsentRegistrationsResp;
import sk.galmelia.ekasalib.utils.EkasaIntent;
import sk.galmelia.ekasalib.utils.EkasaRequest;
import sk.galmelia.ekasalib.utils.EkasaResponse;

/**
 * The eKasa app as a service: {@link #onStartCommand} reads the request and broadcasts the answer. It keeps the
 * identification data (XML with Dic, CashRegisterCode, CashRegisterType), the authentication data (XML whose
 * Certificate element holds the PKCS#12 key store, opened with the written password), the registered receipts and
 * locations, the registrations not yet sent (while {@link #setOnline} is false) and what it printed.
 */
public class EKasaStandIn extends Service {

    private static final SimpleDateFormat DATE_TIME = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    private String identity;
    private boolean exceptionFromOnline;
    private PrivateKey key;
    private X509Certificate certificate;
    private boolean online = true;
    private long receiptNumber;
    private final Set<String> receiptIds = new HashSet<>();
    private final List<String> registered = new ArrayList<>();
    private final List<String> unsent = new ArrayList<>();
    private final List<String> printed = new ArrayList<>();

    /** Refusal of a request: the eKasa app's error code and message. */
    private static class Refused extends Exception {
        final ErrorCode code;

        Refused(ErrorCode code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public synchronized int onStartCommand(Intent request, int flags, int startId) {
        String reqType = request.getStringExtra(EkasaIntent.EXTRA_REQ_TYPE);
        String json = request.getStringExtra(EkasaIntent.EXTRA_REQUEST);
        Intent reply = new Intent(EkasaIntent.ACTION).setPackage(request.getStringExtra(EkasaIntent.EXTRA_SOURCE));
        try {
            String respType;
            String response = null;
            switch (reqType) {
                case EkasaRequest.IDENTIFICATION_WRITE_REQUEST:
                    respType = EkasaResponse.IDENTIFICATION_WRITE_RESPONSE;
                    writeIdentification(IdentificationWriteReq.Companion.fromJsonString(json));
                    break;
                case EkasaRequest.IDENTIFICATION_READ_REQUEST:
                    respType = EkasaResponse.IDENTIFICATION_READ_RESPONSE;
                    requireIdentity();
                    response = new IdentificationReadResp(identity, exceptionFromOnline).toJsonString();
                    break;
                case EkasaRequest.AUTHENTICATION_WRITE_REQUEST:
                    respType = EkasaResponse.AUTHENTICATION_WRITE_RESPONSE;
                    writeAuthentication(AuthenticationWriteReq.Companion.fromJsonString(json));
                    break;
                case EkasaRequest.STATUS_REQUEST:
                    respType = EkasaResponse.STATUS_RESPONSE;
                    response = status().toJsonString();
                    break;
                case EkasaRequest.REGISTER_RECEIPT_REQUEST:
                    respType = EkasaResponse.REGISTER_RECEIPT_RESPONSE;
                    response = registerReceipt(RegisterReceiptReq.Companion.fromJsonString(json)).toJsonString();
                    break;
                case EkasaRequest.REGISTER_LOCATION_REQUEST:
                    respType = EkasaResponse.REGISTER_LOCATION_RESPONSE;
                    registerLocation(RegisterLocationReq.Companion.fromJsonString(json));
                    break;
                case EkasaRequest.PRINT_REQUEST:
                    respType = EkasaResponse.PRINT_RESPONSE;
                    // Printing only keeps the HTML in the printed list, and nothing reaches a
                    // printer, whereas the eKasa app prints on the device.
                    printed.add(PrintReq.Companion.fromJsonString(json).getHtmlData());
                    break;
                case EkasaRequest.PRINT_UNSENT_REGISTRATIONS_REQUEST:
                    respType = EkasaResponse.PRINT_UNSENT_REGISTRATIONS_RESPONSE;
                    printed.add("Unsent registrations: " + unsent.size() + "\n" + String.join("\n", unsent));
                    response = new PrintUnsentRegistrationsResp(unsent.size()).toJsonString();
                    break;
                case EkasaRequest.SEND_UNSENT_REGISTRATIONS_REQUEST:
                    respType = EkasaResponse.SEND_UNSENT_REGISTRATIONS_RESPONSE;
                    // Sending reaches no server here. When online, every unsent record counts as
                    // sent and none as failed. When offline, none is sent.
                    int sent = online ? unsent.size() : 0;
                    unsent.subList(0, sent).clear();
                    response = new SendUnsentRegistrationsResp(sent, 0, unsent.size(), unsent.isEmpty()).toJsonString();
                    break;
                default:
                    throw new Refused(ErrorCode.NOT_IMPLEMENTED, "Request not supported: " + reqType);
            }
            reply.putExtra(EkasaIntent.EXTRA_RESP_TYPE, respType).putExtra(EkasaIntent.EXTRA_RESPONSE, response)
                    .putExtra(EkasaIntent.EXTRA_ERROR_CODE, ErrorCode.NO_ERROR.name());
        } catch (Refused e) {
            reply.putExtra(EkasaIntent.EXTRA_RESP_TYPE, respType(reqType))
                    .putExtra(EkasaIntent.EXTRA_ERROR_CODE, e.code.name())
                    .putExtra(EkasaIntent.EXTRA_ERROR_MSG, e.getMessage());
        } catch (Exception e) {
            reply.putExtra(EkasaIntent.EXTRA_RESP_TYPE, respType(reqType))
                    .putExtra(EkasaIntent.EXTRA_ERROR_CODE, ErrorCode.INVALID_REQUEST.name())
                    .putExtra(EkasaIntent.EXTRA_ERROR_MSG, "Request can't be read")
                    .putExtra(EkasaIntent.EXTRA_ERROR_DETAILS, String.valueOf(e.getMessage()));
        }
        sendBroadcast(reply);
        return START_NOT_STICKY;
    }

    /** The answer type of a request type ("x.request" gives "x.response"; service requests swap the prefix). */
    private static String respType(String reqType) {
        return reqType.startsWith("request.") ? "response." + reqType.substring("request.".length())
                : reqType.replaceAll("request$", "response");
    }

    // ---- protected storage

    private void writeIdentification(IdentificationWriteReq req) throws Refused {
        if (req.getConfig() == null || field(req.getConfig(), "Dic") == null || field(req.getConfig(), "CashRegisterCode") == null) {
            throw new Refused(ErrorCode.INVALID_REQUEST, "Identification data without Dic or CashRegisterCode");
        }
        identity = req.getConfig();
        exceptionFromOnline = req.getExceptionFromOnline();
    }

    private void writeAuthentication(AuthenticationWriteReq req) throws Refused {
        String p12 = field(req.getClientCert(), "Certificate");
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new ByteArrayInputStream(Base64.getDecoder().decode(p12.trim())), req.getCertPassword().toCharArray());
            for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                if (keyStore.isKeyEntry(alias)) {
                    key = (PrivateKey) keyStore.getKey(alias, req.getCertPassword().toCharArray());
                    certificate = (X509Certificate) keyStore.getCertificate(alias);
                    return;
                }
            }
            throw new Refused(ErrorCode.INVALID_REQUEST, "Authentication data without a key");
        } catch (Refused e) {
            throw e;
        } catch (Exception e) {
            throw new Refused(ErrorCode.INVALID_REQUEST, "Authentication data can't be opened with the password");
        }
    }

    private void requireIdentity() throws Refused {
        if (identity == null) {
            throw new Refused(ErrorCode.PROTECTED_STORAGE_ERROR, "Identification data missing");
        }
    }

    private void requireAuthentication() throws Refused {
        requireIdentity();
        if (key == null) {
            throw new Refused(ErrorCode.PROTECTED_STORAGE_ERROR, "Authentication data missing");
        }
        if (certificate.getNotAfter().before(new Date())) {
            throw new Refused(ErrorCode.EKASA_ERROR, "Authentication certificate expired");
        }
    }

    /** The text of the first element with the (local) name in the XML, or null. */
    private static String field(String xml, String name) {
        Matcher m = Pattern.compile("<(\\w+:)?" + name + "(\\s[^>]*)?>([^<]*)<").matcher(xml == null ? "" : xml);
        return m.find() ? m.group(3) : null;
    }

    private PPEKKStatusResp status() {
        AuthenticationDataStatus authStatus = AuthenticationDataStatus.Missing;
        Integer days = null;
        if (certificate != null) {
            days = (int) TimeUnit.MILLISECONDS.toDays(certificate.getNotAfter().getTime() - System.currentTimeMillis());
            authStatus = days < 0 ? AuthenticationDataStatus.Expired
                    : days <= 30 ? AuthenticationDataStatus.NearingExpiration : AuthenticationDataStatus.OK;
        }
        // The free-space text counts down from a fixed 100000 records instead of reading the state
        // of a real storage.
        return new PPEKKStatusResp(identity == null ? ProtectedStorageState.NotInitialized : ProtectedStorageState.OK,
                identity != null, authStatus, (100000 - registered.size()) + " records", online ? "OK" : "No connection",
                384, null, certificate == null ? null : DATE_TIME.format(certificate.getNotAfter()), days, unsent.size(),
                unsent.isEmpty() ? 0 : 1, field(identity, "CashRegisterCode"), field(identity, "Dic"),
                identity != null && field(identity, "IcDph") == null, null);
    }

    // ---- registrations

    private RegisterReceiptResp registerReceipt(RegisterReceiptReq req) throws Refused {
        requireAuthentication();
        BigDecimal paid = BigDecimal.ZERO;
        for (PaymentItem payment : req.getPaymentMethodUsed()) {
            paid = paid.add(new BigDecimal(payment.getAmount()));
        }
        if (paid.compareTo(new BigDecimal(req.getAmount())) != 0) {
            throw new Refused(ErrorCode.INVALID_REQUEST, "Payments " + paid + " differ from the amount " + req.getAmount());
        }
        StringBuilder text = new StringBuilder(field(identity, "CorporateBodyFullName") + "\nDIC " + field(identity, "Dic")
                + "\n" + req.getReceiptType() + " " + (receiptNumber + 1) + "\n");
        for (ItemData item : req.getItems()) {
            if (item.getRefNum() != null && !receiptIds.contains(item.getRefNum())) {
                throw new Refused(ErrorCode.INVALID_REQUEST, "Referenced receipt " + item.getRefNum() + " is unknown");
            }
            text.append(item.getName()).append(" ").append(item.getQuantity()).append(" ").append(item.getPrice())
                    .append(item.getRefNum() != null ? " ref " + item.getRefNum() : "").append("\n");
        }
        String date = DATE_TIME.format(new Date());
        String okp = okp(field(identity, "Dic") + "|" + field(identity, "CashRegisterCode") + "|" + (receiptNumber + 1)
                + "|" + date + "|" + req.getAmount());
        receiptNumber++;
        // The receipt ID is a random "O-" value made up here, whereas the eKasa app gets it back
        // from the eKasa system.
        String receiptId = online ? "O-" + UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US) : null;
        text.append("TOTAL ").append(req.getAmount()).append("\nOKP ").append(okp)
                .append(receiptId != null ? "\nID " + receiptId : "\nReceipt not sent to the eKasa system");
        receiptIds.add(okp);
        if (receiptId != null) {
            receiptIds.add(receiptId);
        } else {
            unsent.add("Receipt " + receiptNumber + " " + date + " " + req.getAmount() + " OKP " + okp);
        }
        registered.add(text.toString());
        printed.add(text.toString());
        return new RegisterReceiptResp(receiptId, okp, text.toString(), false, UUID.randomUUID().toString());
    }

    /**
     * OKP (the seller's check code): SHA-1 of the SHA256withRSA signature of "DIC|cash register code|receipt
     * number|date|amount", as 5 groups of 8 hex digits.
     */
    private String okp(String data) throws Refused {
        try {
            Signature rsa = Signature.getInstance("SHA256withRSA");
            rsa.initSign(key);
            rsa.update(data.getBytes("UTF-8"));
            String hex = String.format("%040x", new java.math.BigInteger(1, MessageDigest.getInstance("SHA-1").digest(rsa.sign())));
            return hex.replaceAll("(.{8})(?!$)", "$1-");
        } catch (Exception e) {
            throw new Refused(ErrorCode.GENERAL_ERROR, "Signing failed");
        }
    }

    private void registerLocation(RegisterLocationReq req) throws Refused {
        requireAuthentication();
        if ("STANDARD".equals(field(identity, "CashRegisterType"))) {
            throw new Refused(ErrorCode.EKASA_ERROR, "A standard cash register has the fixed location of its identification data");
        }
        String location;
        if (req.getRequestType() == LocationRequestType.GPS && req.getGpsData() != null) {
            location = "GPS " + req.getGpsData().getXAxis() + " " + req.getGpsData().getYAxis();
        } else if (req.getRequestType() == LocationRequestType.PHYSICAL_ADDRESS && req.getLocationData() != null) {
            location = String.join(" ", req.getLocationData().getStreetName(), req.getLocationData().getBuildingNumber(),
                    req.getLocationData().getPostalCode(), req.getLocationData().getMunicipality());
        } else if (req.getRequestType() == LocationRequestType.OTHER && req.getOtherLocation() != null) {
            location = req.getOtherLocation();
        } else {
            throw new Refused(ErrorCode.INVALID_REQUEST, "Location data missing for " + req.getRequestType());
        }
        registered.add("Location " + location);
        if (!online) {
            unsent.add("Location " + location);
        }
    }

    // ---- what a run reads back

    /** While false the eKasa server can't be reached: registrations are kept as unsent. */
    public synchronized void setOnline(boolean online) {
        this.online = online;
    }

    /** The identification data written, or null. */
    public synchronized String getIdentity() {
        return identity;
    }

    /** The certificate of the authentication data written, or null. */
    public synchronized X509Certificate getCertificate() {
        return certificate;
    }

    /** The registrations (receipt texts, "Location ...") in order. */
    public synchronized List<String> getRegistered() {
        return new ArrayList<>(registered);
    }

    public synchronized List<String> getUnsent() {
        return new ArrayList<>(unsent);
    }

    /** What it printed: receipts, print requests' HTML, unsent registration lists. */
    public synchronized List<String> getPrinted() {
        return Collections.unmodifiableList(new ArrayList<>(printed));
    }
}
