/*
 * Sends signed SOAP requests to a fiscal service and turns each reply into a typed response object
 * or an exception. Every register method hands its request model to the generic sendRequest, which
 * renders the model to XML, wraps it in a SOAP envelope, signs it, posts it through the shared
 * ServiceComm, and then maps the reply to the expected response class or, failing that, to an
 * error model. Invoice registration first fills in a missing IIC computed with the private key.
 * The URL, timeouts and SSL context are stored only in the ServiceComm, while the
 * SecurityParameters object is also kept here for its getter.
 */
package eu.zentadex.me.client2;

import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.exceptions.HttpException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.exceptions.SignatureException;
import eu.zentadex.internal.ServiceComm;
import eu.zentadex.internal.SoapSigner;
import eu.zentadex.internal.XmlSignatureValidator;
import eu.zentadex.internal.XmlUtils;
import eu.zentadex.me.model.RegisterCashDepositRequest;
import eu.zentadex.me.model.RegisterCashDepositResponse;
import eu.zentadex.me.model.RegisterInvoiceRequest;
import eu.zentadex.me.model.RegisterInvoiceResponse;
import eu.zentadex.me.model.RegisterTCRRequest;
import eu.zentadex.me.model.RegisterTCRResponse;
import eu.zentadex.me.model.ServiceError;
import eu.zentadex.me.model.internal.SignedRequest;
import eu.zentadex.me.model.internal.SignedResponse;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.io.IOException;
import java.net.URL;

public class FiscalServiceImpl implements FiscalService
{
    /**
     * Carries every request; the configuration setters of this class write through to it, so a
     * change affects all later calls.
     */
    private ServiceComm         serviceComm;
    /**
     * Kept to answer getSecurityParameters; sending relies on whatever serviceComm was built or
     * updated with.
     */
    private SecurityParameters  securityParameters;

    //-------------------------------------------------------------------------

    protected FiscalServiceImpl(ServiceComm serviceComm, SecurityParameters securityParameters)
    {
        // The two arguments are stored independently, so a caller of this protected constructor
        // should pass a ServiceComm built with the same security parameters, or the getter may not
        // match the ServiceComm.
        this.serviceComm = serviceComm;
        this.securityParameters = securityParameters;
    }

    public FiscalServiceImpl(URL url, SecurityParameters securityParameters)
    {
        this(new ServiceComm(url, securityParameters), securityParameters);
    }

    //-------------------------------------------------------------------------

    private <T extends SignedResponse> T sendRequest(SignedRequest request,
                                                     Class<T> responseClass,
                                                     SignatureCredentials credentials)
        throws CommunicationException, InternalServiceException,
               RequestMessageException, ResponseMessageException
    {
        // Returns the reply mapped to responseClass only when the send raised no HttpException and
        // the body parsed as that class; every other outcome becomes an exception. The signed text
        // is stored on the request before it is sent.
        String requestString;

        // Sign the request

        try
        {
            requestString = XmlUtils.objectToXml(request);

            requestString = XmlUtils.wrapIntoSoap(requestString);

            // The template sets exclusive canonicalization, RSA-SHA256 signing, an
            // enveloped-signature transform and a SHA-256 digest over the element referenced as
            // #Request, and leaves DigestValue, SignatureValue and X509Certificate empty.
            requestString =
                new SoapSigner(requestString,
                    "<Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\"><SignedInfo><CanonicalizationMethod Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"/><SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256\"/><Reference URI=\"#Request\"><Transforms><Transform Algorithm=\"http://www.w3.org/2000/09/xmldsig#enveloped-signature\"/><Transform Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"/></Transforms><DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"/><DigestValue/></Reference></SignedInfo><SignatureValue/><KeyInfo><X509Data><X509Certificate/></X509Data></KeyInfo></Signature>")
                    .sign(credentials);

            // Store the signed request
            request.setSoapString(requestString);
        }
        catch (ObjectConversionException ex)
        {
            // Each of the three preparation failures becomes a RequestMessageException that keeps
            // its cause; nothing has been sent when one of these is thrown.
            throw new RequestMessageException("Cannot render request: " +
                ex.getMessage(), ex);
        }
        catch (CredentialsException ex)
        {
            throw new RequestMessageException("Cannot sign request: " +
                ex.getMessage(), ex);
        }
        catch (SignatureException ex)
        {
            throw new RequestMessageException("Cannot sign request: " +
                ex.getMessage(), ex);
        }

        // Send the request

        String responseString;
        // Raw bytes of the reply, attached to each service or HTTP error exception below.
        byte[] responseData;
        HttpException httpException = null;

        try
        {
            responseString = serviceComm.send(requestString, request.getAction());
            // On success the bytes are re-encoded from the string as UTF-8, whereas on an
            // HttpException the exception's own bytes are used.
            responseData = responseString.getBytes("UTF-8");
        }
        catch (HttpException ex)
        {
            httpException = ex;
            // An HttpException does not stop processing: its body is still parsed below, so that a
            // service error carried in that body produces a more specific exception than the bare
            // HTTP failure.
            responseString = ex.getResponseDataAsString();
            responseData = ex.getResponseData();
        }
        catch (IOException ex)
        {
            // Any other IOException ends the call as a CommunicationException, with no parsing
            // attempted.
            throw new CommunicationException("Error in communication with the service: " +
                ex.getMessage(), ex);
        }

        // Parse the response as a success response object

        T response = null;
        // oce holds the first mapping failure, oce2 the failure finally reported, and error with
        // serviceError a decoded error reply.
        eu.zentadex.me.model.Error error = null;
        ObjectConversionException oce = null;
        ServiceError serviceError = null;
        ObjectConversionException oce2 = null;
        String soapBody = null;

        try
        {
            soapBody = XmlUtils.getSoapBody(responseString);
            // Strips the signature block and the namespace prefixes before mapping, while
            // responseString keeps the full reply intact.
            soapBody = XmlSignatureValidator.removeSignature(soapBody);
            soapBody = XmlUtils.removeNSPrefixes(soapBody);

            response = XmlUtils.xmlToObject(soapBody, responseClass);

            // Stores the full reply, signature included, so the signed original stays available
            // from the response object.
            response.setSoapString(responseString);

            try
            {
                // Looks up the certificate in the full reply, because the signature was removed
                // from soapBody. Any failure is ignored and leaves the certificate unset instead
                // of failing the call.
                response.setCerticate(XmlSignatureValidator.
                    findCertificate(responseString));
            } catch (Exception ce) {}
        }
        catch (ObjectConversionException ex)
        {
            oce = ex;

            // Try to parse the body as a service error
            try
            {
                // Reuses the already stripped soapBody to try the error model.
                error = XmlUtils.xmlToObject(soapBody, eu.zentadex.me.model.Error.class);
                serviceError = error.getServiceError();
                // An error object without a service error code counts as an unparsed reply, so the
                // original mapping failure is the one reported.
                if (serviceError == null)
                    oce2 = oce;
            }
            catch (ObjectConversionException ex1)
            {
                // Keeps the first failure as the cause, so both parse attempts show in the
                // exception chain.
                oce2 = new ObjectConversionException(ex1.getMessage(), oce);
            }
        }

        // Process the error

        if (serviceError != null)
        {
            // A reply whose serviceError is INTERNAL_SERVICE_ERROR or UNKNOWN_ERROR ends as an
            // InternalServiceException, and any other code as a RequestMessageException. This
            // check runs before the HTTP check, so a coded error takes precedence over the HTTP
            // failure.
            switch (serviceError)
            {
                case INTERNAL_SERVICE_ERROR:
                case UNKNOWN_ERROR:
                    throw new InternalServiceException(error, serviceError, responseData);
                default:
                    throw new RequestMessageException(error, serviceError, responseData);
            }
        }

        // Or throw the HTTP exception to report the error without a specific service error

        if (httpException != null)
        {
            // Reached only when there is no service error code, so the message is built from the
            // HTTP exception. response is non-null here when the error body happened to parse as
            // the success class.
            throw new RequestMessageException(
                "Service returned error: " +
                    (serviceError != null ? serviceError : httpException.getMessage()),
                httpException, serviceError, response, responseData);
        }

        // At this point, we may receive something completely different. We cannot determine
        // whether the error was service-specific or not.

        if (oce2 != null)
        {
            // A send without an HttpException whose body matched neither model ends here, with the
            // parse failure as the cause.
            throw new ResponseMessageException(
                "Could not parse response message: " +
                    oce2.getMessage(),
                oce2, serviceError, response, responseData);
        }

        return response;
    }

    @Override
    public RegisterCashDepositResponse registerCashDeposit(RegisterCashDepositRequest request, SignatureCredentials credentials)
        throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException
    {
        return sendRequest(request, RegisterCashDepositResponse.class, credentials);
    }

    @Override
    public RegisterInvoiceResponse registerInvoice(RegisterInvoiceRequest request, SignatureCredentials credentials)
        throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException
    {
        // The IIC has to be set before sendRequest, because the request object is rendered to XML
        // there. It is computed with the same private key that later signs the message.
        if (request.isIicMissing())
        {
            try
            {
                request.setIic(credentials.getPrivateKey());
            } catch (CredentialsException ex)
            {
                // A CredentialsException here comes before anything is sent and is reported as a
                // RequestMessageException.
                throw new RequestMessageException("Cannot calculate IIC: " + ex.getMessage(), ex);
            }
        }

        return sendRequest(request, RegisterInvoiceResponse.class, credentials);
    }

    @Override
    public RegisterTCRResponse registerTcr(RegisterTCRRequest request, SignatureCredentials credentials)
        throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException
    {
        return sendRequest(request, RegisterTCRResponse.class, credentials);
    }

    @Override
    public URL getUrl() {
        return serviceComm.getUrl();
    }

//-------------------------------------------------------------------------

    protected ServiceComm getServiceComm()
    {
        return serviceComm;
    }

    protected void setServiceComm(ServiceComm serviceComm)
    {
        // Lets a subclass swap the ServiceComm; swapping does not update securityParameters.
        this.serviceComm = serviceComm;
    }

    @Override
    public void setSecurityParameters(SecurityParameters securityParameters) {
        this.securityParameters = securityParameters;
        // Updates both the stored object and the live SSL context, keeping the getter consistent
        // with what later sends use.
        this.serviceComm.setSSLContext(securityParameters.getSSLContext());
    }

    @Override
    public void setConnectTimeout(Integer connectTimeout) {
        this.serviceComm.setConnectTimeout(connectTimeout);
    }

    @Override
    public void setUrl(URL url) {
        this.serviceComm.setUrl(url);
    }

    @Override
    public SecurityParameters getSecurityParameters()
    {
        return securityParameters;
    }

//-------------------------------------------------------------------------

    @Override
    public void setReadTimeout(Integer readTimeout)
    {
        serviceComm.setReadTimeout(readTimeout);
    }

    @Override
    public Integer getConnectTimeout()
    {
        return serviceComm.getConnectTimeout();
    }

    @Override
    public Integer getReadTimeout()
    {
        return serviceComm.getReadTimeout();
    }

    //-------------------------------------------------------------------------
}
