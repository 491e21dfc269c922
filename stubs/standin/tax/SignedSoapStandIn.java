/*
 * Shared part of the tax-authority stand-ins (CisStandIn, FursStandIn), which stand in for the tax services that can't
 * be had on this machine: an HTTPS server on 127.0.0.1 (JDK HttpsServer) that reads the SOAP requests the eu.zentadex
 * clients send, checks their XML signature with the project's XmlSignatureValidator and signs its answers with the
 * project's XmlSigner.
 * Its key and certificate come from stubs/standin/tax/<name>-standin.p12 (password adeopos-ca, read from the project
 * root): one RSA key whose certificate (subject alternative name = the service's test host) is issued by the test CA of
 * build/test-ca/tax-ca.p12, which the app's trust stores (src/main/res/raw/*_ca_test.bks) trust. That key serves TLS
 * and signs the answers. Made once, from the project root, for cis (cistest.apis-it.hr) and furs
 * (blagajne-test.fu.gov.si):
 *   keytool -genkeypair -alias cis -keyalg RSA -keysize 2048 -validity 7000 -storetype PKCS12 \
 *     -dname "CN=cistest.apis-it.hr, O=AdeoPOS test stand-in" -keystore stubs/standin/tax/cis-standin.p12 -storepass adeopos-ca
 *   keytool -exportcert -alias tax-ca -keystore build/test-ca/tax-ca.p12 -storepass adeopos-ca -rfc \
 *     | keytool -importcert -noprompt -alias tax-ca -keystore stubs/standin/tax/cis-standin.p12 -storepass adeopos-ca
 *   keytool -certreq -alias cis -keystore stubs/standin/tax/cis-standin.p12 -storepass adeopos-ca \
 *     | keytool -gencert -alias tax-ca -keystore build/test-ca/tax-ca.p12 -storepass adeopos-ca -validity 7000 -rfc \
 *         -ext san=dns:cistest.apis-it.hr -ext ku=digitalSignature,keyEncipherment -ext eku=serverAuth \
 *     | keytool -importcert -alias cis -keystore stubs/standin/tax/cis-standin.p12 -storepass adeopos-ca
 *   keytool -delete -alias tax-ca -keystore stubs/standin/tax/cis-standin.p12 -storepass adeopos-ca
 */
package standin.tax;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import eu.zentadex.exceptions.CertificateValidationException;
import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.exceptions.SignatureException;
import eu.zentadex.internal.XmlSignatureValidator;
import eu.zentadex.internal.XmlSigner;
import eu.zentadex.internal.XmlUtils;
import eu.zentadex.utils.SignatureCredentials;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.w3c.dom.Element;

abstract class SignedSoapStandIn {

    static final String PASSWORD = "adeopos-ca";

    /** An answer: HTTP status and SOAP envelope. */
    static final class Answer {
        final int status;
        final String soap;

        Answer(int status, String soap) {
            this.status = status;
            this.soap = soap;
        }
    }

    /** The request's signature is missing or wrong. */
    static final class BadSignature extends Exception {
        BadSignature(String message) {
            super(message);
        }
    }

    private final HttpsServer server;
    private final SignatureCredentials credentials;

    /**
     * @param keyStore the stand-in's key store (one key entry under alias)
     * @param url      the client's test URL: its path is served
     * @param port     port on 127.0.0.1 (0: any free port)
     */
    SignedSoapStandIn(Path keyStore, String alias, URL url, int port) throws IOException, GeneralSecurityException {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        credentials = new SignatureCredentials((PrivateKey) ks.getKey(alias, PASSWORD.toCharArray()),
                (X509Certificate) ks.getCertificate(alias));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(url.getPath(), this::handle);
    }

    /** The port of the client's URL (443 when it names none). */
    static int portOf(URL url) {
        return url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Answers one SOAP request. */
    abstract Answer answer(String soapRequest) throws Exception;

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = answer(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer = new Answer(500, fault("soapenv:Server", String.valueOf(e)));
        }
        byte[] body = answer.soap.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Local name of the first element in the SOAP body. */
    static String operation(String soap) throws Exception {
        Element body = eu.zentadex.intern.XmlUtils.findSoapBody(eu.zentadex.intern.XmlUtils.parse(soap));
        Element content = body == null ? null : eu.zentadex.intern.XmlUtils.firstChildElement(body);
        return content == null ? null : content.getLocalName();
    }

    /** The SOAP body content as the clients read it (no signature, no prefixes), as an object. */
    static <T> T read(String soap, Class<? extends T> clazz) throws ObjectConversionException {
        return XmlUtils.xmlToObject(XmlUtils.removeNSPrefixes(
                XmlSignatureValidator.removeSignature(XmlUtils.getSoapBody(soap))), clazz);
    }

    /**
     * Checks the request's XML signature with the certificate it carries; returns that certificate.
     */
    static X509Certificate checkSignature(String soap) throws BadSignature {
        // Any certificate the request carries is accepted, whoever issued it; the real CIS and
        // FURS services accept only certificates their authority issued.
        try {
            if (!XmlSignatureValidator.validate(soap, null)) {
                throw new BadSignature("unsigned request");
            }
            return XmlSignatureValidator.findCertificate(soap);
        } catch (SignatureException | CertificateValidationException | IllegalArgumentException e) {
            throw new BadSignature(e.getMessage());
        }
    }

    private volatile boolean answersTampered;

    /** When set, each signed answer's JIR/EOR is changed after signing: its signature no longer validates. */
    public void setAnswersTampered(boolean answersTampered) {
        // A test switch with no counterpart in the real services.
        this.answersTampered = answersTampered;
    }

    /** The answer in a SOAP envelope, signed (enveloped signature in the element with the given Id). */
    String signed(Object answer, String id) throws ObjectConversionException, CredentialsException {
        String soap = XmlSigner.sign(XmlUtils.wrapIntoSoap(XmlUtils.objectToXml(answer)), id, credentials);
        return answersTampered ? soap.replaceFirst("(<(\\w+:)?(Jir|UniqueInvoiceID)>).", "$1x") : soap;
    }

    static String unsigned(Object answer) throws ObjectConversionException {
        return XmlUtils.wrapIntoSoap(XmlUtils.objectToXml(answer));
    }

    static String fault(String code, String message) {
        return XmlUtils.wrapIntoSoap("<soapenv:Fault><faultcode>" + code + "</faultcode><faultstring>"
                + message.replace("&", "&amp;").replace("<", "&lt;") + "</faultstring></soapenv:Fault>");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
