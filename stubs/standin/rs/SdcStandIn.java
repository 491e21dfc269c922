/*
 * Stands in for the Serbian fiscal service's signing units, which can't be had on this machine: the V-SDC (the tax
 * authority's virtual SDC, reached at R.string.rs_vsdc_url_test over HTTPS with the taxpayer's client certificate and
 * its PAC header) and the E-SDC (the local device at the parameter pos_sdc_address, plain HTTP, unlocked with the
 * smart card's PIN). Both serve the SDC REST API that hr.fenmera.fd.rs.client.internal.IApiClientInternal calls:
 *   GET  /api/v3/attention          200 when the unit is up
 *   POST /api/v3/pin                (E-SDC) JSON string PIN -> "0100" PIN OK, "2100" PIN not OK
 *   POST /api/v3/invoices           InvoiceRequest (header RequestId) -> InvoiceResult computed from it: counters
 *                                   (total, per invoice/transaction type, e.g. "3/7ПП"), invoice number
 *                                   requestedBy-signedBy-totalCounter, tax per label, internal data, signature
 *                                   (SHA256withRSA), verification URL (SDCUtil), journal unless omitTextualRepresentation
 *   GET  /api/v3/invoices/{id}      the invoice signed for that RequestId
 * Refusals as the API gives them (HTTP 400, {message, modelState}): 1500 PIN required (E-SDC before the PIN),
 * 2310 unknown tax label, 2800 field required (no items, no payment, refund without referent document); a V-SDC
 * call without the PAC it was given gets 401. A RequestId signed before gets the same invoice again.
 * The V-SDC's TLS key is stubs/standin/rs/vsdc-standin.p12 (alias vsdc, password adeopos-ca, for "localhost"), issued
 * by the test CA of build/test-ca/tax-ca.p12 that src/main/res/raw/rs_ca_test.bks trusts; it accepts client
 * certificates issued by that CA and takes the client certificate's CN as requestedBy (the E-SDC: its card's UID).
 * Made once, from the project root, as SignedSoapStandIn describes (alias vsdc, san=dns:localhost).
 * getSigned() lists what it signed. Start: new SdcStandIn(...).start() in a test.
 */
package standin.rs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import hr.fenmera.fd.rs.SDCUtil;
import hr.fenmera.fd.rs.model.type.InvoiceTypeEnum;
import hr.fenmera.fd.rs.model.type.TransactionTypeEnum;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

public class SdcStandIn {

    static final String PASSWORD = "adeopos-ca";
    /** Base of the verification URLs (the tax authority's test portal). */
    public static final String VERIFICATION_URL = "https://tap.sandbox.suf.purs.gov.rs/v/?vl=";
    /** Tax rates (%) of the labels the tax authority defines. */
    static final Map<String, Double> RATES = new LinkedHashMap<>();

    static {
        RATES.put("Ђ", 20.0);
        RATES.put("Е", 10.0);
        RATES.put("Г", 0.0);
        RATES.put("А", 0.0);
    }

    /** What the unit signed: the request as received and its answer. */
    public static final class Signed {
        public final JsonObject request;
        public final JsonObject result;

        Signed(JsonObject request, JsonObject result) {
            this.request = request;
            this.result = result;
        }
    }

    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").create();
    private final HttpServer server;
    private final String pac;
    private final String pin;
    private final String uid;
    private final String[] taxpayer;
    private final PrivateKey key;
    private boolean pinOk;
    private int totalCounter;
    private final Map<String, Integer> typeCounters = new HashMap<>();
    private final Map<String, Signed> byRequestId = new LinkedHashMap<>();

    /**
     * @param port     port on 127.0.0.1
     * @param pac      V-SDC: the PAC it expects (HTTPS, client certificate required); null: an E-SDC (HTTP)
     * @param pin      E-SDC: the smart card's PIN
     * @param uid      the unit's UID (signedBy; the E-SDC's requestedBy too)
     * @param taxpayer tin, business name, location name, address, district
     */
    public SdcStandIn(int port, String pac, String pin, String uid, String... taxpayer) throws Exception {
        this.pac = pac;
        this.pin = pin;
        this.uid = uid;
        this.taxpayer = taxpayer;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs", "standin", "rs", "vsdc-standin.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        key = (PrivateKey) ks.getKey("vsdc", PASSWORD.toCharArray());
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (pac == null) {
            server = HttpServer.create(address, 0);
        } else {
            KeyStore ca = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get("build", "test-ca", "tax-ca.p12"))) {
                ca.load(in, PASSWORD.toCharArray());
            }
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("tax-ca", ca.getCertificate("tax-ca"));
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl) {
                @Override
                public void configure(HttpsParameters params) {
                    SSLParameters parameters = ssl.getDefaultSSLParameters();
                    parameters.setNeedClientAuth(true);
                    params.setSSLParameters(parameters);
                }
            });
            server = https;
        }
        server.createContext("/api/v3/", this::handle);
    }

    public SdcStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(1); // lets the exchanges under way finish
    }

    public synchronized List<Signed> getSigned() {
        return new ArrayList<>(byRequestId.values());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/v3/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer = "";
        synchronized (this) {
            if (pac != null && !"attention".equals(path) && !pac.equals(exchange.getRequestHeaders().getFirst("PAC"))) {
                status = 401;
                answer = error("Invalid PAC", null, null);
            } else if ("pin".equals(path) && pac == null) {
                pinOk = pin.equals(JsonParser.parseString(body).getAsString());
                answer = gson.toJson(pinOk ? "0100" : "2100");
            } else if ("invoices".equals(path) && "POST".equals(exchange.getRequestMethod())) {
                String requestId = exchange.getRequestHeaders().getFirst("RequestId");
                if (byRequestId.containsKey(requestId)) {
                    answer = byRequestId.get(requestId).result.toString();
                } else {
                    JsonObject request = JsonParser.parseString(body).getAsJsonObject();
                    String refused = check(request);
                    if (refused != null) {
                        status = 400;
                        answer = refused;
                    } else {
                        JsonObject result = sign(request, requestedBy(exchange));
                        byRequestId.put(requestId, new Signed(request, result));
                        answer = result.toString();
                    }
                }
            } else if (path.startsWith("invoices/") && byRequestId.containsKey(path.substring("invoices/".length()))) {
                answer = byRequestId.get(path.substring("invoices/".length())).result.toString();
            } else if (!"attention".equals(path)) {
                status = 404;
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The V-SDC: the UID (CN) of the client certificate; the E-SDC: its card's UID. */
    private String requestedBy(HttpExchange exchange) throws IOException {
        if (!(exchange instanceof HttpsExchange)) {
            return uid;
        }
        try {
            X509Certificate client = (X509Certificate) ((HttpsExchange) exchange).getSSLSession().getPeerCertificates()[0];
            for (Rdn rdn : new LdapName(client.getSubjectX500Principal().getName()).getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType())) {
                    return rdn.getValue().toString();
                }
            }
            return uid;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The API's error answer for the request, or null when the unit signs it. */
    private String check(JsonObject request) {
        if (pac == null && !pinOk) {
            return error("PIN code required", "", "1500");
        }
        JsonArray items = request.getAsJsonArray("items");
        if (items == null || items.size() == 0) {
            return error("Bad request", "Items", "2800");
        }
        if (request.getAsJsonArray("payment") == null || request.getAsJsonArray("payment").size() == 0) {
            return error("Bad request", "Payment", "2800");
        }
        for (int i = 0; i < items.size(); i++) {
            for (JsonElement label : items.get(i).getAsJsonObject().getAsJsonArray("labels")) {
                if (!RATES.containsKey(label.getAsString())) {
                    return error("Bad request", "Items[" + i + "].Labels", "2310");
                }
            }
        }
        if ("Refund".equals(string(request, "transactionType")) && string(request, "referentDocumentNumber") == null) {
            return error("Bad request", "ReferentDocumentNumber", "2800");
        }
        return null;
    }

    private String error(String message, String property, String code) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        if (code != null) {
            JsonObject state = new JsonObject();
            state.addProperty("property", property);
            JsonArray errors = new JsonArray();
            errors.add(code);
            state.add("errors", errors);
            JsonArray modelState = new JsonArray();
            modelState.add(state);
            error.add("modelState", modelState);
        }
        return error.toString();
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private JsonObject sign(JsonObject request, String requestedBy) {
        String invoiceType = string(request, "invoiceType");
        String transactionType = string(request, "transactionType");
        boolean refund = "Refund".equals(transactionType);
        String extension = new String(new char[] {"ПРКОА".charAt(type(invoiceType).ordinal()), refund ? 'Р' : 'П'});
        totalCounter++;
        int typeCounter = typeCounters.merge(extension, 1, Integer::sum);
        Date now = new Date(System.currentTimeMillis() / 1000 * 1000);

        double total = 0;
        Map<String, Double> taxes = new LinkedHashMap<>();
        for (JsonElement e : request.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            double amount = item.get("totalAmount").getAsDouble();
            total += amount;
            for (JsonElement label : item.getAsJsonArray("labels")) {
                double rate = RATES.get(label.getAsString());
                taxes.merge(label.getAsString(), amount * rate / (100 + rate), Double::sum);
            }
        }
        total = Math.round(total * 100) / 100.0;
        JsonArray taxItems = new JsonArray();
        for (Map.Entry<String, Double> tax : taxes.entrySet()) {
            JsonObject taxItem = new JsonObject();
            taxItem.addProperty("label", tax.getKey());
            taxItem.addProperty("categoryName", "VAT");
            taxItem.addProperty("categoryType", 0);
            taxItem.addProperty("rate", RATES.get(tax.getKey()));
            taxItem.addProperty("amount", Math.round(tax.getValue() * 10000) / 10000.0);
            taxItems.add(taxItem);
        }

        // internal data: the counters and the amount, as the unit keeps them; signed with the unit's key
        byte[] internal = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(totalCounter).putInt(typeCounter).putLong(Math.round(total * 10000)).array();
        String encryptedInternalData = Base64.getEncoder().encodeToString(internal);
        String signature;
        try {
            Signature rsa = Signature.getInstance("SHA256withRSA");
            rsa.initSign(key);
            rsa.update((requestedBy + uid + now.getTime()).getBytes(StandardCharsets.US_ASCII));
            rsa.update(internal);
            signature = Base64.getEncoder().encodeToString(rsa.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        JsonObject result = new JsonObject();
        result.addProperty("requestedBy", requestedBy);
        result.addProperty("signedBy", uid);
        result.add("sdcDateTime", gson.toJsonTree(now));
        result.addProperty("invoiceCounter", typeCounter + "/" + totalCounter + extension);
        result.addProperty("invoiceCounterExtension", extension);
        result.addProperty("invoiceNumber", requestedBy + "-" + uid + "-" + totalCounter);
        result.add("taxItems", taxItems);
        result.addProperty("verificationUrl", SDCUtil.getVerificationUrl(VERIFICATION_URL, requestedBy, uid, totalCounter,
                typeCounter, total, now, encryptedInternalData, signature, type(invoiceType),
                refund ? TransactionTypeEnum.REFUND : TransactionTypeEnum.SALE, null));
        result.addProperty("encryptedInternalData", encryptedInternalData);
        result.addProperty("signature", signature);
        result.addProperty("totalCounter", totalCounter);
        result.addProperty("transactionTypeCounter", typeCounter);
        result.addProperty("totalAmount", total);
        result.addProperty("taxGroupRevision", 1);
        result.addProperty("tin", taxpayer[0]);
        result.addProperty("businessName", taxpayer[1]);
        result.addProperty("locationName", taxpayer[2]);
        result.addProperty("address", taxpayer[3]);
        result.addProperty("district", taxpayer[4]);
        result.addProperty("mrcCode", "00-0000-" + requestedBy);
        JsonObject options = request.getAsJsonObject("options");
        if (options == null || !"1".equals(string(options, "omitTextualRepresentation"))) {
            result.addProperty("journal", String.format(Locale.ROOT,
                    "==== ФИСКАЛНИ РАЧУН ====\nПИБ: %s\n%s\n%s: %.2f\nПФР број рачуна: %s\nБројач рачуна: %s\n==== КРАЈ ФИСКАЛНОГ РАЧУНА ====",
                    taxpayer[0], taxpayer[1], refund ? "Укупан износ рефундације" : "Укупан износ", total,
                    string(result, "invoiceNumber"), string(result, "invoiceCounter")));
        }
        return result;
    }

    private static InvoiceTypeEnum type(String apiName) {
        return apiName == null ? InvoiceTypeEnum.NORMAL : InvoiceTypeEnum.valueOf(apiName.toUpperCase(Locale.ROOT));
    }
}
