/*
 * Talks to the Croatian fiscalization SOAP service for receipts, tips and echo. Receipt and tip
 * requests go through send, which renders the request, wraps it in SOAP, signs it and posts it
 * with ACTION plus the operation name as SOAP action. send then parses the answer, attaches its
 * raw SOAP and certificate, optionally checks the signature, and maps any error code to an
 * exception. Echo skips signing and checking. All calls share one ServiceComm, and
 * securityParameters decides whether answers are validated and by which certificate validator.
 */
package eu.zentadex.hr.client;

import eu.zentadex.exceptions.CertificateValidationException;
import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.exceptions.HttpException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.exceptions.SignatureException;
import eu.zentadex.hr.model.Greske;
import eu.zentadex.hr.model.GreskaServisa;
import eu.zentadex.hr.model.RacunNapojnicaOdgovor;
import eu.zentadex.hr.model.RacunNapojnicaZahtjev;
import eu.zentadex.hr.model.RacunOdgovor;
import eu.zentadex.hr.model.RacunZahtjev;
import eu.zentadex.hr.model.internal.EchoRequest;
import eu.zentadex.hr.model.internal.EchoResponse;
import eu.zentadex.hr.model.internal.PotpisaniOdgovor;
import eu.zentadex.hr.model.internal.PotpisaniZahtjev;
import eu.zentadex.internal.ServiceComm;
import eu.zentadex.internal.XmlSignatureValidator;
import eu.zentadex.internal.XmlSigner;
import eu.zentadex.internal.XmlUtils;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Client of the Croatian fiscalization service (CIS): signs the requests, computes a missing ZKI, sends them
 * and checks the signed answers.
 */
public class FiskalizacijaClient {

    /**
     * Final and assigned in the static block below, because the URL constructor declares a checked
     * exception that a plain field initializer cannot handle.
     */
    public static final URL PRODUCTION_URL, TEST_URL;

    static {
        try {
            PRODUCTION_URL = new URL("https://cis.porezna-uprava.hr:8449/FiskalizacijaService");
            TEST_URL = new URL("https://cistest.apis-it.hr:8449/FiskalizacijaServiceTest");
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Prefix of every SOAP action; racuni, napojnica and echo are appended to it.
     */
    private static final String ACTION = "http://e-porezna.porezna-uprava.hr/fiskalizacija/2012/services/FiskalizacijaService/";

    private final ServiceComm comm;
    private final SecurityParameters securityParameters;

    public FiskalizacijaClient(URL url, SecurityParameters securityParameters) {
        this.comm = new ServiceComm(url, securityParameters);
        this.securityParameters = securityParameters;
        // Both timeouts start at 3000 for every new client, and the setters below replace them
        // later.
        comm.setConnectTimeout(3000);
        comm.setReadTimeout(3000);
    }

    public void setConnectTimeout(Integer connectTimeout) {
        comm.setConnectTimeout(connectTimeout);
    }

    public void setReadTimeout(Integer readTimeout) {
        comm.setReadTimeout(readTimeout);
    }

    /**
     * Fiscalizes a receipt; the answer carries its JIR.
     */
    public RacunOdgovor racuni(RacunZahtjev zahtjev, SignatureCredentials credentials)
            throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {
        // A ZKI already present on the request is kept. Only a missing one is computed from the
        // signing key, and a key failure is reported as a request problem.
        if (!zahtjev.hasZastKod()) {
            try {
                zahtjev.setZastKod(credentials.getPrivateKey());
            } catch (CredentialsException e) {
                throw new RequestMessageException("Cannot calculate ZKI: " + e.getMessage(), e);
            }
        }
        return send(zahtjev, ACTION + "racuni", RacunOdgovor.class, credentials);
    }

    /**
     * Reports the tip given on a fiscalized receipt.
     */
    public RacunNapojnicaOdgovor racuniNapojnica(RacunNapojnicaZahtjev zahtjev, SignatureCredentials credentials)
            throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {
        // Unlike racuni, no ZKI is checked or computed here; the request goes to send as given.
        return send(zahtjev, ACTION + "napojnica", RacunNapojnicaOdgovor.class, credentials);
    }

    /**
     * Sends a text to the echo service and returns the text it answers with.
     */
    public String echo(String text) throws CommunicationException, RequestMessageException, ResponseMessageException {
        String soapRequest;
        try {
            soapRequest = XmlUtils.wrapIntoSoap(XmlUtils.objectToXml(new EchoRequest(text)));
        } catch (ObjectConversionException e) {
            throw new RequestMessageException("Cannot render request: " + e.getMessage(), e);
        }
        try {
            // Echo is neither signed nor signature-checked. An HTTP error status is treated as a
            // bad response here, not as a bad request.
            String soapResponse = comm.send(soapRequest, ACTION + "echo");
            return XmlUtils.xmlToObject(XmlUtils.removeNSPrefixes(XmlUtils.getSoapBody(soapResponse)),
                    EchoResponse.class).getValue();
        } catch (ObjectConversionException e) {
            throw new ResponseMessageException("Cannot parse response: " + e.getMessage(), e);
        } catch (HttpException e) {
            throw new ResponseMessageException("Service returned error: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new CommunicationException(e);
        }
    }

    private <T extends PotpisaniOdgovor> T send(PotpisaniZahtjev zahtjev, String action, Class<T> clazz,
                                                SignatureCredentials credentials)
            throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {
        String soapRequest;
        try {
            // The complete envelope text is signed, with the request id passed to the signer. A
            // rendering failure and a signing failure both become RequestMessageException, each
            // with its own message.
            soapRequest = XmlSigner.sign(XmlUtils.wrapIntoSoap(XmlUtils.objectToXml(zahtjev)), zahtjev.getId(), credentials);
            // Stores the signed SOAP text on the request so the caller can see exactly what was
            // sent.
            zahtjev.setSoapString(soapRequest);
        } catch (ObjectConversionException e) {
            throw new RequestMessageException("Cannot render request: " + e.getMessage(), e);
        } catch (CredentialsException e) {
            throw new RequestMessageException("Cannot sign request: " + e.getMessage(), e);
        }

        // An HTTP error does not end the call yet. Its body may still hold a parseable answer
        // whose service error codes decide the exception thrown below.
        HttpException httpException = null;
        String soapResponse;
        byte[] rawResponse;
        try {
            soapResponse = comm.send(soapRequest, action);
            // rawResponse is the UTF-8 encoding of the text on success, and the bytes as received
            // on an HTTP error. It travels with every exception below.
            rawResponse = soapResponse.getBytes("UTF-8");
        } catch (HttpException e) {
            httpException = e;
            soapResponse = e.getResponseDataAsString();
            rawResponse = e.getResponseData();
        } catch (IOException e) {
            throw new CommunicationException("Error in communication with the service: " + e.getMessage(), e);
        }

        T response = null;
        // A parse failure is remembered rather than thrown, so an HTTP error is reported ahead of
        // it.
        ObjectConversionException parseException = null;
        try {
            // The Body content is cut out, stripped of signature elements and namespace prefixes,
            // then mapped to clazz. The full soapResponse, not this reduced text, is kept on the
            // response and used for the certificate and signature checks.
            response = XmlUtils.xmlToObject(XmlUtils.removeNSPrefixes(
                    XmlSignatureValidator.removeSignature(XmlUtils.getSoapBody(soapResponse))), clazz);
            response.setSoapString(soapResponse);
            try {
                // A missing or unreadable certificate only leaves it unset. Unsigned answers are
                // rejected later, and only when validation is on.
                response.setCertifikat(XmlSignatureValidator.findCertificate(soapResponse));
            } catch (Exception e) {
                // unsigned answer
            }
        } catch (ObjectConversionException e) {
            parseException = e;
        }

        Greske greske = response != null ? response.getGreske() : null;
        // Only the first listed error decides the outcome, and an empty list counts as no error.
        GreskaServisa greskaServisa = greske != null && !greske.getGreske().isEmpty()
                ? greske.getGreske().get(0).getGreskaServisa() : null;

        // Runs before the error-code checks, so a badly signed error answer is reported as a
        // signature problem. It is skipped when parsing failed.
        if (response != null && securityParameters.isValidateSignature()) {
            try {
                if (!XmlSignatureValidator.validate(soapResponse, securityParameters.getMessageCertificateValidator())) {
                    // validate returns false for a message without a Signature element. The parsed
                    // response and the error code ride along on the exception.
                    throw new ResponseMessageException("Unsigned response", null, greskaServisa, response, rawResponse);
                }
            } catch (CertificateValidationException e) {
                throw new ResponseMessageException("Response certificate invalid: " + e.getMessage(), e,
                        greskaServisa, response, rawResponse);
            } catch (SignatureException e) {
                throw new ResponseMessageException("Response signature invalid: " + e.getMessage(), e,
                        greskaServisa, response, rawResponse);
            }
        }

        // SISTEMSKA_POGRESKA is the only code treated as a failure on the service side; every
        // other code is blamed on the request.
        if (greskaServisa == GreskaServisa.SISTEMSKA_POGRESKA) {
            throw new InternalServiceException(greske, greskaServisa, rawResponse);
        } else if (greskaServisa != null) {
            throw new RequestMessageException(greske, greskaServisa, rawResponse);
        }
        // Reached only with no service error code: either an HTTP error whose answer listed no
        // errors, or one whose answer could not be parsed, in which case response is null.
        if (httpException != null) {
            throw new RequestMessageException("Service returned error: " + httpException.getMessage(),
                    httpException, null, response, rawResponse);
        }
        if (parseException != null) {
            throw new ResponseMessageException("Could not parse response message: " + parseException.getMessage(),
                    parseException, rawResponse);
        }
        // Always non-null here, because a parse failure leaves response null and one of the two
        // checks above throws.
        return response;
    }
}
