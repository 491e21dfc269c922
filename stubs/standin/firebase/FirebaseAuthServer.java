/*
 * Stand-in for Firebase Authentication's REST services, which the app calls at fixed https addresses:
 * Identity Toolkit (https://identitytoolkit.googleapis.com/v1/accounts:signInWithPassword) and Secure Token
 * (https://securetoken.googleapis.com/v1/token). Google's services can't be had here, so this small loopback HTTPS
 * server takes their place for one account that a run gives it (email and password): sign-in with that account gives
 * an ID token (a JWT signed with the server's own key) and a refresh token, other credentials get Firebase's error
 * JSON, and a refresh token it issued gives a new ID token. The app reaches it through a JVM hosts file
 * (-Djdk.net.hosts.file) that maps both host names to 127.0.0.1, on port 443. At start it makes an RSA key pair and a
 * self-signed certificate for both host names; a run trusts it through clientSslContext().
 */
package standin.firebase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class FirebaseAuthServer {

    public static final String IDENTITY_TOOLKIT_HOST = "identitytoolkit.googleapis.com";
    public static final String SECURE_TOKEN_HOST = "securetoken.googleapis.com";
    public static final String PROJECT_ID = "adeopos-standin";
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private final int port;
    private final String email;
    private final String password;
    private final String localId;
    private final SecureRandom random = new SecureRandom();
    // refresh token -> local id of its account
    private final Map<String, String> refreshTokens = new HashMap<>();
    private KeyPair keyPair;
    private X509Certificate certificate;
    private HttpsServer server;
    private String lastIdToken;

    /** The one account this server signs in; port is the one the app uses for https (443). */
    public FirebaseAuthServer(int port, String email, String password) {
        this.port = port;
        this.email = email;
        this.password = password;
        this.localId = randomId(21);
    }

    public void start() throws IOException, GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        certificate = selfSignedCertificate();

        char[] keyPassword = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("standin", keyPair.getPrivate(), keyPassword, new Certificate[]{certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, keyPassword);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    /** A client context that trusts this server's certificate (e.g. for HttpsURLConnection.setDefaultSSLSocketFactory). */
    public SSLContext clientSslContext() throws IOException, GeneralSecurityException {
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("firebase-standin", certificate);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trustStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagers.getTrustManagers(), null);
        return context;
    }

    /** The ID token handed out last (null before the first sign-in). */
    public synchronized String getLastIdToken() {
        return lastIdToken;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 404, error(404, "Not Found"));
            } else if (query.get("key") == null || query.get("key").isEmpty()) {
                // Reached only when the key query parameter is missing or empty, so any non-empty
                // key passes; Google's services reject a key that is not valid and also take one
                // sent in the X-Goog-Api-Key header, which this check does not read.
                send(exchange, 403, error(403, "The request is missing a valid API key."));
            } else if (IDENTITY_TOOLKIT_HOST.equals(host) && "/v1/accounts:signInWithPassword".equals(path)) {
                signIn(exchange, body(exchange));
            } else if (SECURE_TOKEN_HOST.equals(host) && "/v1/token".equals(path)) {
                token(exchange, body(exchange));
            } else {
                send(exchange, 404, error(404, "Not Found"));
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            // Malformed bodies and other runtime failures come back as a 400 whose message is the
            // Java exception's text, not the real service's wording.
            send(exchange, 400, error(400, "INVALID_ARGUMENT: " + e));
        }
    }

    private synchronized void signIn(HttpExchange exchange, JsonObject request) throws IOException, GeneralSecurityException {
        String givenEmail = string(request, "email");
        String givenPassword = string(request, "password");
        if (givenEmail == null || givenEmail.isEmpty()) {
            send(exchange, 400, error(400, "INVALID_EMAIL"));
        } else if (givenPassword == null || givenPassword.isEmpty()) {
            send(exchange, 400, error(400, "MISSING_PASSWORD"));
        } else if (!givenEmail.equalsIgnoreCase(email)) {
            // Any non-empty address other than the configured one, well-formed or not, gets
            // EMAIL_NOT_FOUND; the real service answers a malformed address with INVALID_EMAIL
            // instead.
            send(exchange, 400, error(400, "EMAIL_NOT_FOUND"));
        } else if (!givenPassword.equals(password)) {
            send(exchange, 400, error(400, "INVALID_PASSWORD"));
        } else {
            String refreshToken = randomId(64);
            // Refresh tokens are kept only in this map, so a restarted server rejects every token
            // issued before, which the real service would still honour until revoked.
            refreshTokens.put(refreshToken, localId);
            JsonObject answer = new JsonObject();
            answer.addProperty("kind", "identitytoolkit#VerifyPasswordResponse");
            answer.addProperty("localId", localId);
            answer.addProperty("email", email);
            answer.addProperty("displayName", "");
            answer.addProperty("idToken", idToken());
            answer.addProperty("registered", true);
            answer.addProperty("refreshToken", refreshToken);
            answer.addProperty("expiresIn", String.valueOf(TOKEN_LIFETIME_SECONDS));
            send(exchange, 200, answer);
        }
    }

    private synchronized void token(HttpExchange exchange, JsonObject request) throws IOException, GeneralSecurityException {
        String grantType = string(request, "grant_type", "grantType");
        String refreshToken = string(request, "refresh_token", "refreshToken");
        if (!"refresh_token".equals(grantType)) {
            send(exchange, 400, error(400, grantType == null ? "MISSING_GRANT_TYPE" : "INVALID_GRANT_TYPE"));
        } else if (refreshToken == null || refreshToken.isEmpty()) {
            send(exchange, 400, error(400, "MISSING_REFRESH_TOKEN"));
        } else if (!refreshTokens.containsKey(refreshToken)) {
            send(exchange, 400, error(400, "INVALID_REFRESH_TOKEN"));
        } else {
            String idToken = idToken();
            JsonObject answer = new JsonObject();
            answer.addProperty("access_token", idToken);
            answer.addProperty("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
            answer.addProperty("token_type", "Bearer");
            answer.addProperty("refresh_token", refreshToken);
            answer.addProperty("id_token", idToken);
            answer.addProperty("user_id", refreshTokens.get(refreshToken));
            answer.addProperty("project_id", PROJECT_ID);
            send(exchange, 200, answer);
        }
    }

    /** A Firebase-shaped ID token: an RS256 JWT for the account, signed with this server's key. */
    private String idToken() throws GeneralSecurityException {
        long now = System.currentTimeMillis() / 1000;
        JsonObject header = new JsonObject();
        header.addProperty("alg", "RS256");
        // The key id is this certificate's serial number in hex, so a verifier that looks the key
        // up among Google's published token keys will not find it.
        header.addProperty("kid", certificate.getSerialNumber().toString(16));
        header.addProperty("typ", "JWT");
        JsonObject identities = new JsonObject();
        JsonArray emails = new JsonArray();
        emails.add(email);
        identities.add("email", emails);
        JsonObject firebase = new JsonObject();
        firebase.add("identities", identities);
        firebase.addProperty("sign_in_provider", "password");
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", "https://securetoken.google.com/" + PROJECT_ID);
        claims.addProperty("aud", PROJECT_ID);
        claims.addProperty("auth_time", now);
        claims.addProperty("user_id", localId);
        claims.addProperty("sub", localId);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + TOKEN_LIFETIME_SECONDS);
        claims.addProperty("email", email);
        // Always false here, whereas a real token carries the account's actual verification state.
        claims.addProperty("email_verified", false);
        claims.add("firebase", firebase);

        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String signed = base64.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(signed.getBytes(StandardCharsets.US_ASCII));
        lastIdToken = signed + "." + base64.encodeToString(signature.sign());
        return lastIdToken;
    }

    private String randomId(int length) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < length; i++) {
            id.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return id.toString();
    }

    /** Google's error JSON: {"error":{"code":..,"message":..,"errors":[{"message":..,"domain":"global","reason":"invalid"}]}}. */
    private static JsonObject error(int code, String message) {
        JsonObject detail = new JsonObject();
        detail.addProperty("message", message);
        detail.addProperty("domain", "global");
        detail.addProperty("reason", "invalid");
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject result = new JsonObject();
        result.add("error", error);
        return result;
    }

    private static String string(JsonObject object, String... names) {
        for (String name : names) {
            JsonElement value = object.get(name);
            if (value != null && !value.isJsonNull()) {
                return value.getAsString();
            }
        }
        return null;
    }

    /** The body as JSON, or as a form (both are taken by the real services). */
    private static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        JsonObject result = new JsonObject();
        for (Map.Entry<String, String> entry : form(text).entrySet()) {
            result.addProperty(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> result = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }

    // X.509 v3 certificate, self-signed with SHA256withRSA, written in DER by hand (the JDK's certificate builder is
    // internal): subject CN=identitytoolkit.googleapis.com, subjectAltName DNS for both host names, valid one year.

    private X509Certificate selfSignedCertificate() throws GeneralSecurityException {
        byte[] sha256WithRsa = der(0x30, der(0x06, bytes(0x2A, 0x86, 0x48, 0x86, 0xF7, 0x0D, 0x01, 0x01, 0x0B)), der(0x05));
        byte[] name = der(0x30, der(0x31, der(0x30,
                der(0x06, bytes(0x55, 0x04, 0x03)),
                der(0x0C, IDENTITY_TOOLKIT_HOST.getBytes(StandardCharsets.US_ASCII)))));
        SimpleDateFormat utcTime = new SimpleDateFormat("yyMMddHHmmss'Z'");
        utcTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        byte[] validity = der(0x30,
                der(0x17, utcTime.format(new Date(now - 86400000L)).getBytes(StandardCharsets.US_ASCII)),
                der(0x17, utcTime.format(new Date(now + 365 * 86400000L)).getBytes(StandardCharsets.US_ASCII)));
        byte[] altNames = der(0x30,
                der(0x82, IDENTITY_TOOLKIT_HOST.getBytes(StandardCharsets.US_ASCII)),
                der(0x82, SECURE_TOKEN_HOST.getBytes(StandardCharsets.US_ASCII)));
        byte[] extensions = der(0xA3, der(0x30, der(0x30, der(0x06, bytes(0x55, 0x1D, 0x11)), der(0x04, altNames))));
        byte[] tbs = der(0x30,
                der(0xA0, der(0x02, bytes(2))),
                der(0x02, new BigInteger(64, random).add(BigInteger.ONE).toByteArray()),
                sha256WithRsa,
                name,
                validity,
                name,
                keyPair.getPublic().getEncoded(),
                extensions);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update(tbs);
        byte[] signatureBits = der(0x03, bytes(0), signature.sign());
        byte[] encoded = der(0x30, tbs, sha256WithRsa, signatureBits);
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.write(part, 0, part.length);
        }
        int length = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length < 0x80) {
            out.write(length);
        } else if (length < 0x100) {
            out.write(0x81);
            out.write(length);
        } else {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length & 0xFF);
        }
        out.write(content.toByteArray(), 0, length);
        return out.toByteArray();
    }

    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = (byte) values[i];
        }
        return result;
    }
}
