/*
 * Stands in for the Albanian fiscalization service (eFiskalizimi, FiscalizationService v3), which can't be had: the
 * SOAP service that eu.zentadex.al.client.ZentadexClient (through eu.zentadex.al.signing.ZentadexServiceImpl) calls at
 * its TEST_URL https://eFiskalizimi-test.tatime.gov.al/FiscalizationService-v3/FiscalizationService.wsdl (port 443),
 * as JonnieFiscalizationProviderAl configures it in test mode.
 * It checks the XML signature of each request with the certificate the request carries, and answers RegisterTCR with
 * a TCR code, RegisterInvoice with a FIC (UUID), RegisterCashDeposit with an FCDC (UUID) and RegisterWTN with an
 * FWTNIC (UUID), or with the service's error in the answer (S001: message not readable, S003: signature missing or
 * invalid); every answer is signed with its own key (stubs/standin/tax/al-standin.p12, issued by the test CA).
 * It keeps what it registered.
 * Hosts entry needed: 127.0.0.1 eFiskalizimi-test.tatime.gov.al (spelt as in the URL: the JDK hosts file is read
 * case-sensitively)
 * Start: new AlStandIn().start() (port 443; runs are root), or java standin.tax.AlStandIn [port] from the project root.
 */
package standin.tax;

import eu.zentadex.al.model.Error;
import eu.zentadex.al.model.RegisterCashDepositRequest;
import eu.zentadex.al.model.RegisterCashDepositResponse;
import eu.zentadex.al.model.RegisterInvoiceRequest;
import eu.zentadex.al.model.RegisterInvoiceResponse;
import eu.zentadex.al.model.RegisterTCRRequest;
import eu.zentadex.al.model.RegisterTCRResponse;
import eu.zentadex.al.model.RegisterWTNRequest;
import eu.zentadex.al.model.RegisterWTNResponse;
import eu.zentadex.al.model.ResponseHeader;
import eu.zentadex.al.model.ServiceError;
import eu.zentadex.al.model.internal.SignedRequest;
import eu.zentadex.al.model.internal.SignedResponse;
import eu.zentadex.internal.XmlUtils;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Root;

public class AlStandIn extends MeAlCzStandIn {

    public static final String HOST = "eFiskalizimi-test.tatime.gov.al";
    public static final String PATH = "/FiscalizationService-v3/FiscalizationService.wsdl";
    public static final String NAMESPACE = "https://eFiskalizimi.tatime.gov.al/FiscalizationService/schema";

    public AlStandIn() {
        this(443);
    }

    public AlStandIn(int port) {
        super(PATH, port, "al-standin");
    }

    public static void main(String[] args) throws Exception {
        new AlStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 443).start();
    }

    @Override
    protected Answer answer(String soap) throws Exception {
        String name;
        try {
            name = messageName(soap);
        } catch (Exception e) {
            return new Answer(500, "<env:Envelope xmlns:env=\"" + eu.zentadex.intern.XmlUtils.SOAP11_NS + "\"><env:Body>"
                    + "<env:Fault><faultcode>env:Client</faultcode><faultstring>" + escape(e.getMessage())
                    + "</faultstring></env:Fault></env:Body></env:Envelope>");
        }
        Class<? extends SignedResponse> responseClass = responseClass(name);
        SignedRequest request;
        try {
            request = XmlUtils.xmlToObject(message(soap), requestClass(name));
        } catch (Exception e) {
            return error(responseClass, ServiceError.XML_ERROR, "The message does not match the schema: " + e.getMessage(), null);
        }
        String problem = signatureProblem(soap);
        if (problem != null) {
            return error(responseClass, ServiceError.SIGNATURE_ERROR, problem, request.getHeader().getUuid());
        }
        ResponseHeader header = responseHeader(request.getHeader().getUuid());
        SignedResponse response;
        String identifier;
        if (request instanceof RegisterTCRRequest) {
            RegisterTCRResponse tcr = new RegisterTCRResponse();
            tcr.setHeader(header);
            tcr.setTcrCode(identifier = newTcrCode());
            response = tcr;
        } else if (request instanceof RegisterInvoiceRequest) {
            RegisterInvoiceResponse invoice = new RegisterInvoiceResponse();
            invoice.setHeader(header);
            invoice.setFic(identifier = UUID.randomUUID().toString());
            response = invoice;
        } else if (request instanceof RegisterCashDepositRequest) {
            RegisterCashDepositResponse deposit = new RegisterCashDepositResponse();
            deposit.setHeader(header);
            deposit.setFcdc(identifier = UUID.randomUUID().toString());
            response = deposit;
        } else {
            RegisterWTNResponse wtn = new RegisterWTNResponse();
            wtn.setHeader(header);
            wtn.setFwtnic(identifier = UUID.randomUUID().toString());
            response = wtn;
        }
        keep(identifier, request);
        response.setId("Response");
        return new Answer(200, signedSoap(withNamespace(XmlUtils.objectToXml(response), NAMESPACE)));
    }

    private static ResponseHeader responseHeader(UUID requestUuid) {
        return new ResponseHeader(UUID.randomUUID(), new Date(), requestUuid);
    }

    /** The answer to the message, holding the error instead of the identifier; signed like every answer. */
    private Answer error(Class<? extends SignedResponse> responseClass, ServiceError serviceError, String message,
                         UUID requestUuid) throws Exception {
        String root = responseClass.getAnnotation(Root.class).name();
        String xml = "<" + root + " xmlns=\"" + NAMESPACE + "\" Id=\"Response\">"
                + XmlUtils.objectToXml(responseHeader(requestUuid))
                + XmlUtils.objectToXml(new Error(serviceError, message))
                + "</" + root + ">";
        return new Answer(200, signedSoap(xml));
    }

    private static Class<? extends SignedRequest> requestClass(String messageName) {
        switch (messageName) {
            case "RegisterTCRRequest":
                return RegisterTCRRequest.class;
            case "RegisterInvoiceRequest":
                return RegisterInvoiceRequest.class;
            case "RegisterCashDepositRequest":
                return RegisterCashDepositRequest.class;
            case "RegisterWTNRequest":
                return RegisterWTNRequest.class;
            default:
                throw new IllegalArgumentException("Unknown message " + messageName);
        }
    }

    private static Class<? extends SignedResponse> responseClass(String messageName) {
        switch (messageName) {
            case "RegisterTCRRequest":
                return RegisterTCRResponse.class;
            case "RegisterCashDepositRequest":
                return RegisterCashDepositResponse.class;
            case "RegisterWTNRequest":
                return RegisterWTNResponse.class;
            default:
                return RegisterInvoiceResponse.class;
        }
    }
}
