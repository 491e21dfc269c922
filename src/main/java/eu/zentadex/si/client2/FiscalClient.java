/*
 * Sends signed business-premise and invoice requests, and unsigned echo requests, to a SOAP
 * service through a ServiceComm, and turns each reply into a response object or an exception.
 * sendSigned renders and signs the request, posts it, and parses the reply even after an HTTP
 * error. It then optionally validates the reply signature and either throws one exception or
 * returns the response. URL and timeouts live only in the ServiceComm. The SecurityParameters are
 * kept here for signature validation and are passed to the comm by the public constructor and by
 * setSecurityParameters.
 */
package eu.zentadex.si.client2;

import eu.zentadex.exceptions.CertificateValidationException;
import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.exceptions.HttpException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.exceptions.SignatureException;
import eu.zentadex.internal.ServiceComm;
import eu.zentadex.internal.XmlSignatureValidator;
import eu.zentadex.internal.XmlSigner;
import eu.zentadex.internal.XmlUtils;
import eu.zentadex.si.model.BusinessPremiseRequest;
import eu.zentadex.si.model.BusinessPremiseResponse;
import eu.zentadex.si.model.InvoiceRequest;
import eu.zentadex.si.model.InvoiceResponse;
import eu.zentadex.si.model.ServiceError;
import eu.zentadex.si.model.internal.EchoRequest;
import eu.zentadex.si.model.internal.EchoResponse;
import eu.zentadex.si.model.internal.SignedRequest;
import eu.zentadex.si.model.internal.SignedResponse;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.io.IOException;
import java.net.URL;

public class FiscalClient implements FiscalService {
    /**
     * Does the HTTP exchange; the URL and timeout getters and setters delegate to it.
     */
    private ServiceComm comm;
    /**
     * Read on every signed send to decide whether and how to validate the reply signature.
     */
    private SecurityParameters securityParameters;

    /**
     * Stores params without applying them to serviceComm; the SSL setup of the comm stays whatever
     * it already was.
     */
    protected FiscalClient(ServiceComm serviceComm, SecurityParameters params) {
        comm = serviceComm;
        securityParameters = params;
    }

    public FiscalClient(URL url, SecurityParameters params) {
        this(new ServiceComm(url, params), params);
    }

    /**
     * Generic high level method for sending signed messages
     */
    private <T extends SignedResponse> T sendSigned(SignedRequest request, Class<T> clazz, SignatureCredentials credentials)
            throws CommunicationException,
                   InternalServiceException, RequestMessageException, ResponseMessageException {

        String soapRequest = null;

        // render and sign request message
        try {
            // The body XML is wrapped in a SOAP envelope before signing, and the request's id goes
            // to the signer with it; the signed text sent below is the one stored via
            // setSoapString.
            soapRequest = XmlSigner.sign(XmlUtils.wrapIntoSoap(XmlUtils.objectToXml(request)), request.getId(), credentials);
            request.setSoapString(soapRequest);
        } catch (ObjectConversionException ex) {
            throw new RequestMessageException("Cannot render request: " + ex.getMessage(), ex);
        } catch (CredentialsException ex) {
            throw new RequestMessageException("Cannot sign request: " + ex.getMessage(), ex);
        }

        HttpException httpException = null;

        // send data
        byte[] rawResponse = null;
        String soapResponse = null;
        try {
            // The request's action is passed to the comm along with the signed text.
            soapResponse = comm.send(soapRequest, request.getAction());

            // read the response
            rawResponse = soapResponse.getBytes("UTF-8");
        } catch (HttpException ex) {
            //possibly a SOAP fault
            httpException = ex;
            // An HTTP error response still carries a body, so its text and bytes take the place of
            // a normal reply, and the exception is held until the checks at the end.
            soapResponse = ex.getResponseDataAsString();
            rawResponse = ex.getResponseData();
        } catch (IOException ex) {
            // Only a plain IOException ends the call before parsing.
            throw new CommunicationException("Error in communication with the service: " + ex.getMessage(), ex);
        }

        // parse response
        T response = null;
        ObjectConversionException parseEx = null;
        try {
            // take the SOAP body, remove the signature and the namespace prefixes - avoids problems with Microsoft parsers :(
            response = XmlUtils.xmlToObject(
                    XmlUtils.removeNSPrefixes(XmlSignatureValidator.removeSignature(XmlUtils.getSoapBody(soapResponse))),
                    clazz);
            response.setSoapString(soapResponse);

            //try to extract the certificate
            try {
                // A missing or unreadable certificate leaves it unset and does not change the
                // outcome.
                response.setCerticate(XmlSignatureValidator.findCertificate(soapResponse));
            } catch (Exception ex) {
                //certificate not available
            }

        } catch (ObjectConversionException ex) {
            // The parse failure is held, not thrown, so the signature check can still run;
            // response stays null, so no service error is read.
            parseEx = ex;
        }

        eu.zentadex.si.model.Error error = null;
        ServiceError serviceError = null;
        Boolean signatureValid = null;
        
        if (response != null) {
            error = response.getError();
        }

        // parse service error
        if (error != null) {
            serviceError = error.getServiceError();
        }

        //check signature
        if (securityParameters.isValidateSignature()) {
            // Validation works on the full SOAP text even if parsing failed; a certificate or
            // signature exception is thrown at once, ahead of any service error, HTTP error or
            // parse failure.
            try {
                signatureValid = XmlSignatureValidator.validate(
                        soapResponse,
                        securityParameters.getMessageCertificateValidator());
            } catch (CertificateValidationException ex) {
                throw new ResponseMessageException("Response certificate invalid: " + ex.getMessage(), ex, serviceError,
                        response, rawResponse);
            } catch (SignatureException ex) {
                throw new ResponseMessageException("Response signature invalid: " + ex.getMessage(), ex, serviceError,
                        response, rawResponse);
            }
        }

        // resolve error
        if (serviceError != null) {
            // The first group of codes becomes RequestMessageException and the second
            // InternalServiceException, both with the service's message; any code not listed falls
            // through to the checks below.
            switch (serviceError) {
                case XML_ERROR:
                case JSON_ERROR:
                case SIGNATURE_ERROR:
                case CERTIFICATE_ID_ERROR:
                case TAX_NUMBER_ERROR:
                case MISSING_BUSINESS_PREMISE_ERROR:
                case CERTIFICATE_WITHDRAWN_ERROR:
                case CERTIFICATE_EXPIRED_ERROR:
                    throw new RequestMessageException(error.getErrorMessage(), serviceError,
                        response, rawResponse);
                case INTERNAL_SERVICE_ERROR:
                case UNKNOWN_ERROR:
                    throw new InternalServiceException(error.getErrorMessage(), serviceError,
                        response, rawResponse);
            }
        }

        // An HTTP error outranks a parse failure, which outranks an invalid signature; the HTTP
        // message names the service error code when one was parsed but not matched above.
        if (httpException != null) {
            throw new RequestMessageException("Service returned error: "
                                              + (serviceError != null ? serviceError : httpException.getMessage()),
                                              httpException, serviceError, response, rawResponse);
        } else if (parseEx != null) {
            throw new ResponseMessageException("Could not parse response message: " + parseEx.getMessage(), parseEx, serviceError,
                                              response, rawResponse);
        } else if (signatureValid != null && !signatureValid) {
            // Reached only when validation ran and returned false; unlike the others, this
            // exception carries no service error, response or raw bytes.
            throw new ResponseMessageException("Unsigned response", null);
        }

        // Reaching here means parsing succeeded, since a failure would have thrown above.
        return response;
    }

    @Override
    public BusinessPremiseResponse sendBusinessPremise(BusinessPremiseRequest request, SignatureCredentials credentials)
            throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {

        // Sent exactly as given; no fields are filled in first.
        return sendSigned(request, BusinessPremiseResponse.class, credentials);

    }

    @Override
    public InvoiceResponse sendInvoice(InvoiceRequest request, SignatureCredentials credentials) throws
            CommunicationException,
            InternalServiceException, RequestMessageException, ResponseMessageException {

        // The protected ID is set from the signing key only when it is missing, and before
        // sendSigned, so the rendered and signed XML contains it.
        if (request.isProtectedIDMissing()) {
            //calculate protected ID
            try {
                request.setProtectedID(credentials.getPrivateKey());
            } catch (CredentialsException ex) {
                throw new RequestMessageException("Cannot calculate Protected ID: " + ex.getMessage(), ex);
            }
        }

        return sendSigned(request, InvoiceResponse.class, credentials);
    }

    @Override
    public String echo(String msg) throws CommunicationException, RequestMessageException, ResponseMessageException {

        EchoRequest request = new EchoRequest(msg);
        String soapRequest = null;

        // render request message
        try {
            // Echo is neither signed nor checked for a signature or service error.
            soapRequest = XmlUtils.wrapIntoSoap(XmlUtils.objectToXml(request));
        } catch (ObjectConversionException ex) {
            throw new RequestMessageException("Cannot render request: " + ex.getMessage(), ex);
        }

        //send data
        String soapResponse;
        try {
            // Uses the fixed action /echo; an HTTP error here becomes ResponseMessageException,
            // not RequestMessageException as in sendSigned.
            soapResponse = comm.send(soapRequest, "/echo");

            // parse response, removing namespace prefixes - avoids problems with Microsoft parsers :(
            EchoResponse response = XmlUtils.xmlToObject(
                    XmlUtils.removeNSPrefixes(XmlUtils.getSoapBody(soapResponse)), EchoResponse.class);
            return response.getValue();

        } catch (ObjectConversionException ex) {
            throw new ResponseMessageException("Cannot parse response: " + ex.getMessage(), ex);
        } catch (HttpException ex) {
            throw new ResponseMessageException("Service returned error: " + ex.getMessage(), ex);
        } catch (IOException ex) {
            throw new CommunicationException(ex);
        }
    }

    @Override
    public URL getUrl() {
        return comm.getUrl();
    }

    /**
     * Swapping the comm does not apply securityParameters to it; URL and timeouts then come from
     * the new comm.
     */
    protected void setComm(ServiceComm comm) {
        this.comm = comm;
    }

    @Override
    public void setSecurityParameters(SecurityParameters newSecurityParameters) {
        securityParameters = newSecurityParameters;
        // Only the SSL context is pushed into the comm; validation settings take effect through
        // the field on the next signed send.
        comm.setSSLContext(securityParameters.getSSLContext());

    }

    @Override
    public void setConnectTimeout(Integer connectTimeout) {
        comm.setConnectTimeout(connectTimeout);

    }

    @Override
    public void setUrl(URL url) {
        comm.setUrl(url);

    }

    @Override
    public SecurityParameters getSecurityParameters() {
        return securityParameters;
    }

    @Override
    public void setReadTimeout(Integer readTimeout) {
        comm.setReadTimeout(readTimeout);
    }

    @Override
    public Integer getConnectTimeout() {
        return comm.getConnectTimeout();
    }

    @Override
    public Integer getReadTimeout() {
        return comm.getReadTimeout();
    }

    protected ServiceComm getComm() {
        return comm;
    }
}
