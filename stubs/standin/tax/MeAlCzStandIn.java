/*
 * Shared part of the tax-service stand-ins for Montenegro (MeStandIn), Albania (AlStandIn) and the Czech EET
 * (EetStandIn), whose real services can't be had: an HTTPS server on 127.0.0.1 at the path and port of the client's
 * test URL, with the TLS certificate and answer-signing key of the service, and the store of what it registered.
 * The apps reach it through a JVM hosts file (-Djdk.net.hosts.file) that maps the service's host name to 127.0.0.1.
 *
 * Keys: stubs/standin/tax/{me,al,eet}-standin.p12 (password and alias as below), each a server key with a certificate
 * issued by the test CA of build/test-ca/tax-ca.p12, which the app's *_ca_test.bks trust stores trust. Made once, from
 * the project root, with (t: a scratch folder):
 *   keytool -exportcert -alias tax-ca -keystore build/test-ca/tax-ca.p12 -storepass adeopos-ca -rfc -file $t/ca.pem
 *   for each NAME / CN / SAN in  me-standin / efitest.tax.gov.me / dns:efitest.tax.gov.me,dns:efi.tax.gov.me
 *                                al-standin / efiskalizimi-test.tatime.gov.al
 *                                           / dns:efiskalizimi-test.tatime.gov.al,dns:efiskalizimi.tatime.gov.al
 *                                eet-standin / pg.eet.cz / dns:pg.eet.cz,dns:prod.eet.cz
 *   keytool -genkeypair -alias NAME -keyalg RSA -keysize 2048 -validity 7000 -dname "CN=CN, O=AdeoPOS test stand-in" \
 *     -storetype PKCS12 -keystore stubs/standin/tax/NAME.p12 -storepass adeopos-ca
 *   keytool -certreq -alias NAME -keystore stubs/standin/tax/NAME.p12 -storepass adeopos-ca -file $t/NAME.csr
 *   keytool -gencert -alias tax-ca -keystore build/test-ca/tax-ca.p12 -storepass adeopos-ca -infile $t/NAME.csr \
 *     -outfile $t/NAME.pem -rfc -validity 7000 -ext san=SAN -ext ku:c=digitalSignature,keyEncipherment -ext eku=serverAuth
 *   cat $t/NAME.pem $t/ca.pem > $t/NAME-chain.pem
 *   keytool -importcert -noprompt -alias NAME -keystore stubs/standin/tax/NAME.p12 -storepass adeopos-ca \
 *     -file $t/NAME-chain.pem
 */
package standin.tax;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import eu.zentadex.internal.SoapSigner;
import eu.zentadex.internal.XmlSignatureValidator;
import eu.zentadex.internal.XmlUtils;
import eu.zentadex.utils.SignatureCredentials;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.w3c.dom.Element;

public abstract class MeAlCzStandIn {

    public static final String KEY_PASSWORD = "adeopos-ca";

    /** Status and SOAP text of an answer. */
    protected static final class Answer {
        final int status;
        final String soap;

        Answer(int status, String soap) {
            this.status = status;
            this.soap = soap;
        }
    }

    private final String path;
    private final int port;
    private final SSLContext sslContext;
    /** Key and certificate the answers are signed with. */
    protected final SignatureCredentials credentials;
    /** Identifier given -> the request it was given for, in order. */
    private final Map<String, Object> registered = new LinkedHashMap<String, Object>();
    private final Random random = new SecureRandom();
    private HttpsServer server;

    /**
     * @param keyName alias of the key in stubs/standin/tax/keyName.p12
     */
    protected MeAlCzStandIn(String path, int port, String keyName) {
        this.path = path;
        this.port = port;
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keyFile(keyName))) {
                keyStore.load(in, KEY_PASSWORD.toCharArray());
            }
            credentials = new SignatureCredentials(
                    (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyName, new KeyStore.PasswordProtection(KEY_PASSWORD.toCharArray())));
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEY_PASSWORD.toCharArray());
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(kmf.getKeyManagers(), null, null);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the stand-in key " + keyName + ": " + e.getMessage(), e);
        }
    }

    public static Path keyFile(String keyName) {
        return Paths.get("stubs", "standin", "tax", keyName + ".p12");
    }

    /** Answers one SOAP request. */
    protected abstract Answer answer(String soapRequest) throws Exception;

    public synchronized void start() throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext(path, this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** What was registered: the identifier given (TCR code, FIC, FCDC, FWTNIC, FIK) -> the request, in order. */
    public Map<String, Object> getRegistered() {
        synchronized (registered) {
            return new LinkedHashMap<String, Object>(registered);
        }
    }

    protected void keep(String identifier, Object request) {
        synchronized (registered) {
            registered.put(identifier, request);
        }
    }

    private boolean isRegistered(String identifier) {
        synchronized (registered) {
            return registered.containsKey(identifier);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = answer(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer = new Answer(500, String.valueOf(e));
        }
        byte[] out = answer.soap.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    /** TCR code in the form of the ME and AL services, [a-z]{2}[0-9]{3}[a-z]{2}[0-9]{3}, not given before. */
    protected String newTcrCode() {
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int part = 0; part < 2; part++) {
                sb.append((char) ('a' + random.nextInt(26))).append((char) ('a' + random.nextInt(26)));
                sb.append(String.format("%03d", random.nextInt(1000)));
            }
            code = sb.toString();
        } while (isRegistered(code));
        return code;
    }

    //-------------------------------------------------------------------------
    // SOAP helpers

    /** Local name of the message in the SOAP body (e.g. RegisterInvoiceRequest). */
    protected static String messageName(String soap) throws Exception {
        Element body = eu.zentadex.intern.XmlUtils.findSoapBody(eu.zentadex.intern.XmlUtils.parse(soap));
        Element content = body == null ? null : eu.zentadex.intern.XmlUtils.firstChildElement(body);
        if (content == null) {
            throw new IllegalArgumentException("No SOAP body content");
        }
        return content.getLocalName();
    }

    /** The message in the SOAP body without its signature and namespace prefixes, as the model classes read it. */
    protected static String message(String soap) throws Exception {
        return XmlUtils.removeNSPrefixes(XmlSignatureValidator.removeSignature(XmlUtils.getSoapBody(soap)));
    }

    /** Null when the message carries a valid signature made with the certificate it carries, else the problem. */
    protected static String signatureProblem(String soap) {
        try {
            // Any certificate the request carries is accepted here, whoever issued it; the real
            // tax services accept only certificates their authority issued.
            return XmlSignatureValidator.validate(soap, null) ? null : "The message is not signed";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    /**
     * The message wrapped into SOAP and signed as the ME and AL services sign their answers: an enveloped XML-DSig
     * signature (RSA-SHA256, exclusive c14n) of the element with Id="Response", with the certificate in X509Data.
     */
    protected String signedSoap(String message) throws Exception {
        return new SoapSigner(XmlUtils.wrapIntoSoap(message), RESPONSE_SIGNATURE_TEMPLATE).sign(credentials);
    }

    private static final String RESPONSE_SIGNATURE_TEMPLATE = "<Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\">"
            + "<SignedInfo><CanonicalizationMethod Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"/>"
            + "<SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256\"/>"
            + "<Reference URI=\"#Response\"><Transforms>"
            + "<Transform Algorithm=\"http://www.w3.org/2000/09/xmldsig#enveloped-signature\"/>"
            + "<Transform Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"/></Transforms>"
            + "<DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"/><DigestValue/></Reference></SignedInfo>"
            + "<SignatureValue/><KeyInfo><X509Data><X509Certificate/></X509Data></KeyInfo></Signature>";

    /** Declares the namespace as the default one of the root element, unless it declares one already. */
    protected static String withNamespace(String xml, String namespace) {
        int end = xml.indexOf('>');
        String start = xml.substring(0, end);
        if (start.contains("xmlns=")) {
            return xml;
        }
        int at = start.endsWith("/") ? end - 1 : end;
        return xml.substring(0, at) + " xmlns=\"" + namespace + "\"" + xml.substring(at);
    }

    protected static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
