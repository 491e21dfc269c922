/*
 * Stands in for the Czech EET service (evidence trzeb, playground), which can't be had: the SOAP service that
 * eu.zentadex.cz.client.ZentadexClient (through eu.zentadex.cz.internal.ProductionServiceClient) calls at its TEST_URL
 * https://pg.eet.cz:443/eet/services/EETServiceSOAP/v3, as JonnieFiscalizationProviderCz configures it in test mode.
 * It checks the WS-Security signature of each sale ("Trzba") with the certificate the message carries, the DIC form,
 * that PKP and BKP are there and that BKP is the SHA-1 of the PKP in the documented form (upper-case hex, five groups
 * of 8 joined by '-'), and answers with a FIK (playground: test="true") or the EET's documented error ("Chyba",
 * code 3 schema, 4 signature, 5 BKP, 6 DIC); in verification mode (overeni="true") a valid sale gets error 0
 * ("verification OK") without FIK and is not registered. Every answer is signed by WS-Security with its own key
 * (stubs/standin/tax/eet-standin.p12, issued by the test CA), as the client checks. It keeps what it registered.
 * setAnswersTampered(true): each answer's FIK is changed after signing, so its signature no longer validates.
 * Hosts entry needed: 127.0.0.1 pg.eet.cz
 * Start: new EetStandIn().start() (port 443; runs are root), or java standin.tax.EetStandIn [port] from the project root.
 */
package standin.tax;

import eu.zentadex.cz.model.Acknowledgement;
import eu.zentadex.cz.model.Error;
import eu.zentadex.cz.model.InvoiceRequest;
import eu.zentadex.cz.model.InvoiceResponse;
import eu.zentadex.cz.model.ResponseHeader;
import eu.zentadex.cz.utils.Util;
import eu.zentadex.internal.XmlSigner;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EetStandIn extends MeAlCzStandIn {

    public static final String HOST = "pg.eet.cz";
    public static final String PATH = "/eet/services/EETServiceSOAP/v3";
    public static final String NAMESPACE = "http://fs.mfcr.cz/eet/schema/v3";

    private static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String WSU_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    private static final Pattern MESSAGE_UUID = Pattern.compile("uuid_zpravy=\"([^\"]*)\"");

    public EetStandIn() {
        this(443);
    }

    public EetStandIn(int port) {
        super(PATH, port, "eet-standin");
    }

    private volatile boolean answersTampered;

    public void setAnswersTampered(boolean answersTampered) {
        this.answersTampered = answersTampered;
    }

    public static void main(String[] args) throws Exception {
        new EetStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 443).start();
    }

    @Override
    protected Answer answer(String soap) throws Exception {
        InvoiceRequest sale;
        try {
            sale = Util.xmlToObject(message(soap), InvoiceRequest.class);
        } catch (Exception e) {
            Matcher m = MESSAGE_UUID.matcher(soap);
            return error(m.find() ? m.group(1) : "", null, 3, "XML zprava nevyhovela kontrole XML schematu");
        }
        String uuid = String.valueOf(sale.getHeader().getMessageID());
        String pkp = sale.getValidationCode().getPkp().getValue();
        String bkp = sale.getValidationCode().getBkp().getValue();
        if (pkp == null || pkp.trim().isEmpty() || bkp == null || bkp.trim().isEmpty()) {
            return error(uuid, bkp, 3, "XML zprava nevyhovela kontrole XML schematu");
        }
        if (signatureProblem(soap) != null) {
            return error(uuid, bkp, 4, "Neplatny podpis SOAP zpravy");
        }
        if (!sale.getData().getTaxNumber().matches("CZ[0-9]{8,10}")) {
            return error(uuid, bkp, 6, "DIC poplatnika ma chybnou strukturu");
        }
        if (!bkp.trim().equalsIgnoreCase(bkpOf(pkp))) {
            return error(uuid, bkp, 5, "Neplatny kontrolni bezpecnostni kod poplatnika (BKP)");
        }
        if (sale.getHeader().isVerification()) {
            return error(uuid, bkp, 0, "Datovou zpravu evidovane trzby v overovacim modu se podarilo zpracovat");
        }
        ResponseHeader header = header(uuid, bkp);
        header.setAckDateTime(new Date());
        Acknowledgement acknowledgement = new Acknowledgement();
        acknowledgement.setFik(newFik());
        acknowledgement.setTest(Boolean.TRUE);
        InvoiceResponse response = new InvoiceResponse();
        response.setHeader(header);
        response.setAcknowledgement(acknowledgement);
        keep(acknowledgement.getFik(), sale);
        return signed(response);
    }

    /** BKP of a PKP: SHA-1 of the decoded PKP, upper-case hex in five groups of 8 joined by '-'. */
    private static String bkpOf(String pkp) throws Exception {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-1").digest(Base64.getMimeDecoder().decode(pkp.trim()));
        } catch (IllegalArgumentException e) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format(Locale.ROOT, "%02X", b));
        }
        for (int i = 32; i > 0; i -= 8) {
            hex.insert(i, '-');
        }
        return hex.toString();
    }

    /** FIK in the EET form: a UUID and two more hex digits (39 characters). */
    private static String newFik() {
        String uuid = UUID.randomUUID().toString();
        return uuid + "-" + String.format(Locale.ROOT, "%02x", uuid.hashCode() & 0xff);
    }

    private static ResponseHeader header(String uuid, String bkp) {
        ResponseHeader header = new ResponseHeader();
        header.setMessageID(uuid);
        header.setBkp(bkp);
        return header;
    }

    private Answer error(String uuid, String bkp, int code, String text) throws Exception {
        ResponseHeader header = header(uuid, bkp);
        header.setErrDateTime(new Date());
        InvoiceResponse response = new InvoiceResponse();
        response.setHeader(header);
        response.setError(new Error(code, text));
        return signed(response);
    }

    /** The answer in SOAP, its Body signed by WS-Security (RSA-SHA256, key in a BinarySecurityToken), as EET signs. */
    private Answer signed(InvoiceResponse response) throws Exception {
        String envelope = "<soapenv:Envelope xmlns:soapenv=\"" + eu.zentadex.intern.XmlUtils.SOAP11_NS + "\">"
                + "<soapenv:Header><wsse:Security xmlns:wsse=\"" + WSSE_NS + "\" xmlns:wsu=\"" + WSU_NS
                + "\" soapenv:mustUnderstand=\"1\"><wsse:BinarySecurityToken"
                + " EncodingType=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary\""
                + " ValueType=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3\""
                + " wsu:Id=\"X509\"/></wsse:Security></soapenv:Header>"
                + "<soapenv:Body xmlns:wsu=\"" + WSU_NS + "\" wsu:Id=\"Body\">"
                + withNamespace(Util.objectToXml(response), NAMESPACE)
                + "</soapenv:Body></soapenv:Envelope>";
        String soap = XmlSigner.sign(envelope, "Body", credentials);
        return new Answer(200, answersTampered ? soap.replaceFirst("fik=\".", "fik=\"x") : soap);
    }
}
