/*
 * Registers a sale with the EET service and turns the answer into either a response or an
 * exception. Missing validation codes are first computed from the private key. The request is then
 * rendered to XML, wrapped in a SOAP envelope and signed over the Body id, and the signed text is
 * stored and sent. The answer is parsed, and the code then checks, in this order, its signature,
 * the service error code, any HTTP failure and any parse failure.
 */
package eu.zentadex.cz.internal;

import eu.zentadex.cz.model.InvoiceRequest;
import eu.zentadex.cz.model.InvoiceResponse;
import eu.zentadex.cz.model.ServiceError;
import eu.zentadex.cz.utils.Util;
import eu.zentadex.exceptions.CertificateValidationException;
import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.exceptions.HttpException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.exceptions.SignatureException;
import eu.zentadex.internal.XmlSignatureValidator;
import eu.zentadex.internal.XmlSigner;
import eu.zentadex.internal.XmlUtils;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.io.IOException;
import java.net.URL;

/**
 * EET client: computes missing PKP/BKP, sends the sale in a SOAP message signed by WS-Security (the Body,
 * RSA-SHA256, key in a BinarySecurityToken) and checks the signed answer.
 */
public class ProductionServiceClient extends ServiceClient {

    private static final String WSSE_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String WSU_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    private static final String X509_TOKEN = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3";
    private static final String BASE64_BINARY = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary";
    /**
     * Used both as the Body's wsu:Id in envelope and as the reference handed to XmlSigner.sign, so
     * the two values must stay equal.
     */
    private static final String BODY_ID = "Body";

    public ProductionServiceClient(URL url, SecurityParameters securityParameters) {
        super(url, securityParameters);
    }

    @Override
    public InvoiceResponse registerInvoice(InvoiceRequest request, SignatureCredentials credentials)
            throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {
        // Codes are computed only when missing, so codes already set on the request are sent
        // unchanged.
        if (request.isValidationCodeMissing()) {
            try {
                request.setValidationCode(credentials.getPrivateKey());
            } catch (CredentialsException e) {
                // Without a readable key no codes can be produced, so this is reported as a fault
                // in the request.
                throw new RequestMessageException("Cannot calculate PKP/BKP: " + e.getMessage(), e);
            }
        }

        String soapRequest;
        try {
            // The stored SOAP string is exactly the signed text that gets sent.
            soapRequest = XmlSigner.sign(envelope(Util.objectToXml(request)), BODY_ID, credentials);
            request.setSoapString(soapRequest);
        } catch (ObjectConversionException e) {
            throw new RequestMessageException("Cannot render request: " + e.getMessage(), e);
        } catch (CredentialsException e) {
            throw new RequestMessageException("Cannot sign request: " + e.getMessage(), e);
        }

        HttpException httpException = null;
        String soapResponse;
        byte[] rawResponse;
        try {
            // An HTTP error does not stop processing. Its body and raw bytes are kept, so a
            // service error inside it can still be parsed and reported.
            soapResponse = serviceComm.send(soapRequest, request.getSoapAction());
            rawResponse = soapResponse.getBytes("UTF-8");
        } catch (HttpException e) {
            httpException = e;
            soapResponse = e.getResponseDataAsString();
            rawResponse = e.getResponseData();
        } catch (IOException e) {
            // Any other I/O failure leaves no answer at all, so nothing further is attempted.
            throw new CommunicationException("Error in communication with the service: " + e.getMessage(), e);
        }

        InvoiceResponse response = null;
        ObjectConversionException parseException = null;
        try {
            // Namespace prefixes are removed from the SOAP body before mapping, so the model binds
            // on local element names.
            response = Util.xmlToObject(XmlUtils.removeNSPrefixes(XmlUtils.getSoapBody(soapResponse)), InvoiceResponse.class);
            response.setSoapString(soapResponse);
            try {
                // Failing to find a certificate is ignored, so an unsigned answer still yields a
                // response. Signature enforcement happens separately below.
                response.setCerticate(XmlSignatureValidator.findCertificate(soapResponse));
            } catch (Exception e) {
                // unsigned answer
            }
        } catch (ObjectConversionException e) {
            // The parse failure is held back, so an HTTP error, if any, is reported first. With no
            // response there is no service error or signature to check.
            parseException = e;
        }

        ServiceError serviceError = response != null ? response.getServiceError() : null;

        // This check runs only when configured and only when a response was parsed. It comes
        // before the service error checks, so with validation on, an error code is only reported
        // from an answer whose signature passed.
        if (response != null && securityParameters.isValidateSignature()) {
            try {
                if (!XmlSignatureValidator.validate(soapResponse, securityParameters.getMessageCertificateValidator())) {
                    throw new ResponseMessageException("Unsigned response", null, serviceError, response, rawResponse);
                }
            } catch (CertificateValidationException e) {
                throw new ResponseMessageException("Response certificate invalid: " + e.getMessage(), e,
                        serviceError, response, rawResponse);
            } catch (SignatureException e) {
                throw new ResponseMessageException("Response signature invalid: " + e.getMessage(), e,
                        serviceError, response, rawResponse);
            }
        }

        // Temporary and unknown errors are classed as service-side faults. Every other code except
        // a successful verification is a fault in the request.
        if (serviceError == ServiceError.TEMPORARY_ERROR || serviceError == ServiceError.UNKNOWN) {
            throw new InternalServiceException(response.getError(), serviceError, rawResponse);
        } else if (serviceError != null && serviceError != ServiceError.VERIFICATION_SUCCESSFUL) {
            throw new RequestMessageException(response.getError(), serviceError, rawResponse);
        }
        // This is reached only when the body held no service error. The parsed response, possibly
        // null, is attached to the exception.
        if (httpException != null) {
            throw new RequestMessageException("Service returned error: " + httpException.getMessage(),
                    httpException, null, response, rawResponse);
        }
        // This check comes last, so an HTTP error with an unreadable body is reported as an HTTP
        // error, not as a parse error.
        if (parseException != null) {
            throw new ResponseMessageException("Could not parse response message: " + parseException.getMessage(),
                    parseException, rawResponse);
        }
        return response;
    }

    /**
     * Builds a SOAP 1.1 envelope with a mustUnderstand Security header holding an empty X509
     * BinarySecurityToken. The Body has wsu:Id set to BODY_ID and holds the request XML after
     * removeHeader.
     */
    private static String envelope(String trzba) {
        return "<soap:Envelope xmlns:soap=\"" + eu.zentadex.intern.XmlUtils.SOAP11_NS + "\">"
                + "<soap:Header><wsse:Security xmlns:wsse=\"" + WSSE_NS + "\" xmlns:wsu=\"" + WSU_NS
                + "\" soap:mustUnderstand=\"1\"><wsse:BinarySecurityToken EncodingType=\"" + BASE64_BINARY
                + "\" ValueType=\"" + X509_TOKEN + "\" wsu:Id=\"X509\"/></wsse:Security></soap:Header>"
                + "<soap:Body xmlns:wsu=\"" + WSU_NS + "\" wsu:Id=\"" + BODY_ID + "\">"
                + eu.zentadex.intern.XmlUtils.removeHeader(trzba)
                + "</soap:Body></soap:Envelope>";
    }
}
