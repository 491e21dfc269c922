/*
 * Stands in for the Montenegrin fiscalization service (Poreska uprava, "fs-v1"), which can't be had: the SOAP service
 * that eu.zentadex.me.client.ZentadexClient (through eu.zentadex.me.client2.FiscalServiceImpl) calls at its TEST_URL
 * https://efitest.tax.gov.me/fs-v1 (port 443), as JonnieFiscalizationProviderMe configures it in test mode.
 * It checks the XML signature of each request with the certificate the request carries, and answers RegisterTCR with
 * a TCR code, RegisterInvoice with a FIC (UUID) and RegisterCashDeposit with an FCDC (UUID), each answer signed with
 * its own key (stubs/standin/tax/me-standin.p12, issued by the test CA), or with the service's SOAP fault
 * (detail code 11: message not readable / not signed, 30: signature invalid). It keeps what it registered.
 * Hosts entry needed: 127.0.0.1 efitest.tax.gov.me
 * Start: new MeStandIn().start() (port 443; runs are root), or java standin.tax.MeStandIn [port] from the project root.
 */
package standin.tax;

import eu.zentadex.internal.XmlUtils;
import eu.zentadex.me.model.Header;
import eu.zentadex.me.model.RegisterCashDepositRequest;
import eu.zentadex.me.model.RegisterCashDepositResponse;
import eu.zentadex.me.model.RegisterInvoiceRequest;
import eu.zentadex.me.model.RegisterInvoiceResponse;
import eu.zentadex.me.model.RegisterTCRRequest;
import eu.zentadex.me.model.RegisterTCRResponse;
import eu.zentadex.me.model.ResponseHeader;
import eu.zentadex.me.model.internal.SignedRequest;
import eu.zentadex.me.model.internal.SignedResponse;

import java.util.Date;
import java.util.UUID;

import javax.xml.crypto.dsig.XMLSignature;

public class MeStandIn extends MeAlCzStandIn {

    public static final String HOST = "efitest.tax.gov.me";
    public static final String PATH = "/fs-v1";
    public static final String NAMESPACE = "https://efi.tax.gov.me/fs/schema";

    public MeStandIn() {
        this(443);
    }

    public MeStandIn(int port) {
        super(PATH, port, "me-standin");
    }

    public static void main(String[] args) throws Exception {
        new MeStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 443).start();
    }

    @Override
    protected Answer answer(String soap) throws Exception {
        SignedRequest request;
        try {
            request = XmlUtils.xmlToObject(message(soap), requestClass(messageName(soap)));
        } catch (Exception e) {
            return fault("11", "The message does not match the schema: " + e.getMessage(), null);
        }
        String problem = signatureProblem(soap);
        if (problem != null) {
            // the schema requires the signature; one that is there but does not match is a signature error
            return fault(soap.contains(XMLSignature.XMLNS) ? "30" : "11", problem, request.getHeader());
        }
        ResponseHeader header = new ResponseHeader(UUID.randomUUID(), new Date(), request.getHeader().getUuid());
        SignedResponse response;
        String identifier;
        // No field of the request is checked, so none of the real service's business-rule errors
        // is ever returned.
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
        } else {
            RegisterCashDepositResponse deposit = new RegisterCashDepositResponse();
            deposit.setHeader(header);
            deposit.setFcdc(identifier = UUID.randomUUID().toString());
            response = deposit;
        }
        keep(identifier, request);
        response.setId("Response");
        return new Answer(200, signedSoap(withNamespace(XmlUtils.objectToXml(response), NAMESPACE)));
    }

    private static Class<? extends SignedRequest> requestClass(String messageName) {
        switch (messageName) {
            case "RegisterTCRRequest":
                return RegisterTCRRequest.class;
            case "RegisterInvoiceRequest":
                return RegisterInvoiceRequest.class;
            case "RegisterCashDepositRequest":
                return RegisterCashDepositRequest.class;
            default:
                throw new IllegalArgumentException("Unknown message " + messageName);
        }
    }

    private Answer fault(String code, String message, Header requestHeader) {
        String soap = "<env:Envelope xmlns:env=\"" + eu.zentadex.intern.XmlUtils.SOAP11_NS + "\"><env:Body><env:Fault>"
                + "<faultcode>env:Server</faultcode><faultstring>" + escape(message) + "</faultstring>"
                + "<detail xmlns:ns2=\"" + NAMESPACE + "\"><ns2:code>" + code + "</ns2:code>"
                + (requestHeader != null ? "<ns2:requestUUID>" + requestHeader.getUuid() + "</ns2:requestUUID>" : "")
                + "<ns2:responseUUID>" + UUID.randomUUID() + "</ns2:responseUUID></detail>"
                + "</env:Fault></env:Body></env:Envelope>";
        return new Answer(500, soap);
    }
}
