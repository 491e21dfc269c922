/*
 * Stands in for the Slovenian fiscal cash register service of FURS (Finančna uprava), which can't be had on this
 * machine: the SOAP service that eu.zentadex.si.client.ZentadexClient calls at its TEST_URL
 * (https://blagajne-test.fu.gov.si:9002/v1/cash_registers). It serves that path over HTTPS on 127.0.0.1 (port 9002
 * unless given), so a run maps blagajne-test.fu.gov.si to 127.0.0.1 in a JVM hosts file (-Djdk.net.hosts.file); its
 * certificate is issued by the test CA that src/main/res/raw/si_ca_test.bks trusts (see SignedSoapStandIn).
 * Operations: business premise registration (BusinessPremiseRequest), invoice registration (InvoiceRequest: answers a
 * new EOR, UniqueInvoiceID) and echo. A request is refused with the FURS error codes: S001 (not as the schema wants:
 * unreadable, missing field, tax number not 8 digits, ZOI not 32 hex digits), S003 (XML signature missing or wrong),
 * S008 (signer's certificate out of its validity), S005 (tax number with a wrong check digit). The ZOI itself can't be
 * recomputed (it needs the signer's private key). Answers and errors are signed with the stand-in's key;
 * getRegistered() lists what it accepted.
 * Start: java standin.tax.FursStandIn [port] from the project root, or new FursStandIn().start() in a test.
 */
package standin.tax;

import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.si.client.ZentadexClient;
import eu.zentadex.si.model.BusinessPremiseRequest;
import eu.zentadex.si.model.BusinessPremiseResponse;
import eu.zentadex.si.model.Error;
import eu.zentadex.si.model.Header;
import eu.zentadex.si.model.InvoiceRequest;
import eu.zentadex.si.model.InvoiceResponse;
import eu.zentadex.si.model.internal.EchoRequest;
import eu.zentadex.si.model.internal.EchoResponse;
import eu.zentadex.si.model.internal.SignedRequest;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class FursStandIn extends SignedSoapStandIn {

    public static final Path KEY_STORE = Paths.get("stubs", "standin", "tax", "furs-standin.p12");
    public static final int DEFAULT_PORT = portOf(ZentadexClient.TEST_URL);

    private static final String ANSWER_ID = "data";
    private static final Pattern TAX_NUMBER = Pattern.compile("[1-9]\\d{7}");
    private static final Pattern ZOI = Pattern.compile("[a-f0-9]{32}");

    /** A request the stand-in accepted. */
    public static final class Registration {
        private final String eor;
        private final SignedRequest request;

        Registration(String eor, SignedRequest request) {
            this.eor = eor;
            this.request = request;
        }

        /** The EOR given to the invoice; null for a business premise. */
        public String getEor() {
            return eor;
        }

        /** InvoiceRequest or BusinessPremiseRequest, with the SOAP message as received (getSoapString()). */
        public SignedRequest getRequest() {
            return request;
        }
    }

    private final List<Registration> registered = new ArrayList<Registration>();

    public FursStandIn() throws IOException, GeneralSecurityException {
        this(DEFAULT_PORT);
    }

    public FursStandIn(int port) throws IOException, GeneralSecurityException {
        super(KEY_STORE, "furs", ZentadexClient.TEST_URL, port);
    }

    public synchronized List<Registration> getRegistered() {
        return new ArrayList<Registration>(registered);
    }

    @Override
    Answer answer(String soap) throws Exception {
        String operation = operation(soap);
        if ("EchoRequest".equals(operation)) {
            return new Answer(200, unsigned(new EchoResponse(read(soap, EchoRequest.class).getValue())));
        } else if ("InvoiceRequest".equals(operation) || "BusinessPremiseRequest".equals(operation)) {
            return register(soap, "InvoiceRequest".equals(operation));
        }
        return new Answer(500, fault("soapenv:Client", "Unknown operation " + operation));
    }

    private synchronized Answer register(String soap, boolean invoice) throws Exception {
        Header header = new Header();
        SignedRequest request = null;
        Error error;
        try {
            request = read(soap, invoice ? InvoiceRequest.class : BusinessPremiseRequest.class);
            request.setSoapString(soap);
            header.setMessageID(request.getHeader().getMessageID());
            error = invoice ? check(soap, (InvoiceRequest) request) : check(soap, (BusinessPremiseRequest) request);
        } catch (ObjectConversionException e) {
            error = new Error("S001", "Sporočilo ni v skladu s shemo XML: " + e.getMessage());
        }

        Object response;
        if (invoice) {
            InvoiceResponse invoiceResponse = new InvoiceResponse();
            invoiceResponse.setHeader(header);
            invoiceResponse.setError(error);
            if (error == null) {
                String eor = UUID.randomUUID().toString();
                invoiceResponse.setUniqueInvoiceID(eor);
                registered.add(new Registration(eor, request));
            }
            invoiceResponse.setId(ANSWER_ID);
            response = invoiceResponse;
        } else {
            BusinessPremiseResponse premiseResponse = new BusinessPremiseResponse();
            premiseResponse.setHeader(header);
            premiseResponse.setError(error);
            if (error == null) {
                registered.add(new Registration(null, request));
            }
            premiseResponse.setId(ANSWER_ID);
            response = premiseResponse;
        }
        return new Answer(error == null ? 200 : 500, signed(response, ANSWER_ID));
    }

    private static Error check(String soap, InvoiceRequest request) {
        Error error = checkSigner(soap);
        if (error == null && request.isInvoice()) {
            error = checkTaxNumber(request.getInvoice().getTaxNumber());
            if (error == null && request.getInvoice().getOperatorTaxNumber() != null) {
                error = checkTaxNumber(request.getInvoice().getOperatorTaxNumber());
            }
            String zoi = request.getInvoice().getProtectedID();
            if (error == null && (zoi == null || !ZOI.matcher(zoi).matches())) {
                error = new Error("S001", "Sporočilo ni v skladu s shemo XML: neveljaven ZOI '" + zoi + "'");
            }
        } else if (error == null) {
            error = checkTaxNumber(request.getSalesBookInvoice().getTaxNumber());
        }
        return error;
    }

    private static Error check(String soap, BusinessPremiseRequest request) {
        Error error = checkSigner(soap);
        return error != null ? error : checkTaxNumber(request.getBusinessPremise().getTaxNumber());
    }

    private static Error checkSigner(String soap) {
        try {
            checkSignature(soap).checkValidity();
            return null;
        } catch (BadSignature e) {
            return new Error("S003", "Neveljaven podpis sporočila: " + e.getMessage());
        } catch (CertificateException e) {
            return new Error("S008", "Potrdilo ni veljavno ali je poteklo");
        }
    }

    private static Error checkTaxNumber(String taxNumber) {
        if (!TAX_NUMBER.matcher(taxNumber).matches()) {
            return new Error("S001", "Sporočilo ni v skladu s shemo XML: davčna številka '" + taxNumber + "' ni 8 števk");
        }
        return isTaxNumberValid(taxNumber) ? null : new Error("S005", "Neveljavna davčna številka: " + taxNumber);
    }

    /** Check digit of a Slovenian tax number: 11 - (weights 8..2 sum mod 11), 10 gives 0, 11 is never valid. */
    static boolean isTaxNumberValid(String taxNumber) {
        int sum = 0;
        for (int i = 0; i < 7; i++) {
            sum += (8 - i) * (taxNumber.charAt(i) - '0');
        }
        int check = 11 - sum % 11;
        return check != 11 && check % 10 == taxNumber.charAt(7) - '0';
    }

    public static void main(String[] args) throws Exception {
        FursStandIn standIn = new FursStandIn(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        standIn.start();
        System.out.println("FURS stand-in on https://127.0.0.1:" + standIn.getPort() + ZentadexClient.TEST_URL.getPath());
    }
}
