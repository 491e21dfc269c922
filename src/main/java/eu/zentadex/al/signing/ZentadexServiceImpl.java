/*
 * Sends each request as signed SOAP through a ServiceComm and turns the reply into a typed
 * response or an exception. All four register methods funnel into one generic execute method. The
 * invoice and WTN variants first fill a missing code from the signer's private key. URL, timeouts
 * and SSL context live in the ServiceComm; this class keeps only the SecurityParameters.
 */
package eu.zentadex.al.signing;

import eu.zentadex.al.model.RegisterCashDepositRequest;
import eu.zentadex.al.model.RegisterCashDepositResponse;
import eu.zentadex.al.model.RegisterInvoiceRequest;
import eu.zentadex.al.model.RegisterInvoiceResponse;
import eu.zentadex.al.model.RegisterTCRRequest;
import eu.zentadex.al.model.RegisterTCRResponse;
import eu.zentadex.al.model.RegisterWTNRequest;
import eu.zentadex.al.model.RegisterWTNResponse;
import eu.zentadex.al.model.ServiceError;
import eu.zentadex.al.model.internal.SignedRequest;
import eu.zentadex.al.model.internal.SignedResponse;
import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.exceptions.HttpException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.exceptions.SignatureException;
import eu.zentadex.internal.XmlSigner2;
import eu.zentadex.internal.ServiceComm;
import eu.zentadex.internal.XmlSignatureValidator;
import eu.zentadex.internal.XmlUtils;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.io.IOException;
import java.net.URL;

public class ZentadexServiceImpl 
	implements ZentadexService 
{
	/**
	 * This is the transport that holds the URL, timeouts and SSL context, and all endpoint and
	 * timeout accessors delegate to it.
	 */
	private ServiceComm serviceComm;
	private SecurityParameters securityParameters;

	/**
	 * Lets a subclass inject its own ServiceComm. The public constructor builds one from the URL
	 * and the same security parameters.
	 */
	protected ZentadexServiceImpl(ServiceComm serviceComm, SecurityParameters securityParameters) {
		this.serviceComm = serviceComm;
		this.securityParameters = securityParameters;
	}

	public ZentadexServiceImpl(URL serviceUrl, SecurityParameters securityParameters) {
		this(
			new ServiceComm(serviceUrl, securityParameters),
			securityParameters
		);
	}

	/**
	 * Runs one round trip in a fixed order: build and sign, send, parse, then classify. Build or
	 * sign failures become RequestMessageException and I/O errors become CommunicationException.
	 * Once a reply arrives, a service error in the body is checked first, then an HTTP failure,
	 * then a parse failure.
	 */
	@SuppressWarnings("unchecked")
	private <T extends SignedResponse> T execute(SignedRequest request, Class<T> responseClass, SignatureCredentials signer)
		throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException
	{
		ServiceError serviceError = null;
		String sSignedRequest = null;
		try {
			String sRequest = XmlUtils.objectToXml(request),
				sSoapRequest = XmlUtils.wrapIntoSoap(sRequest);
			// The template declares an enveloped signature over the element referenced as
			// #Request, with exclusive canonicalization, RSA-SHA256 and a SHA-256 digest. Its
			// DigestValue, SignatureValue and X509Certificate elements are empty.
			XmlSigner2 xmlSigner = new XmlSigner2(sSoapRequest,
				"<Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\">"
				+ "<SignedInfo><CanonicalizationMethod Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"/>"
				+ "<SignatureMethod Algorithm=\"http://www.w3.org/2001/04/xmldsig-more#rsa-sha256\"/>"
				+ "<Reference URI=\"#Request\">"
				+ "<Transforms><Transform Algorithm=\"http://www.w3.org/2000/09/xmldsig#enveloped-signature\"/><Transform Algorithm=\"http://www.w3.org/2001/10/xml-exc-c14n#\"/></Transforms>"
				+ "<DigestMethod Algorithm=\"http://www.w3.org/2001/04/xmlenc#sha256\"/>"
				+ "<DigestValue/>"
				+ "</Reference>"
				+ "</SignedInfo>"
				+ "<SignatureValue/>"
				+ "<KeyInfo><X509Data>"
				+ "<X509Certificate/>"
				+ "</X509Data></KeyInfo>"
				+ "</Signature>"
			);
			sSignedRequest = xmlSigner.sign(signer);
			// The signed SOAP text is stored on the request, and this same string is what gets
			// sent.
			request.setSoapString(sSignedRequest);
		} catch (ObjectConversionException ioe) {
			throw new RequestMessageException("Cannot render request: " + ioe.getMessage(), ioe);
		} catch (CredentialsException se) {
			throw new RequestMessageException("Cannot sign request: " + se.getMessage(), se);
		} catch (SignatureException se) {
			throw new RequestMessageException("Cannot sign request: " + se.getMessage(), se);
		}

		String sResponse = null;
		byte[] responseBytes = null;
		HttpException httpException = null;
		try {
			sResponse = serviceComm.send(sSignedRequest, request.getAction());
			responseBytes = sResponse.getBytes("UTF-8");
		} catch (HttpException he) {
			sResponse = he.getResponseDataAsString();
			responseBytes = he.getResponseData();
			httpException = he;
		} catch (IOException ioe) {
			throw new CommunicationException("Error in communication with the service: " + ioe.getMessage(), ioe);
		}

		T response = null;
		eu.zentadex.al.model.Error error = null;
		ObjectConversionException ce = null;
		try {
			// The signature is removed from the SOAP body before it is bound to the response
			// class, and the full SOAP text is kept on the response.
			response = XmlUtils.xmlToObject(XmlSignatureValidator.removeSignature(XmlUtils.getSoapBody(sResponse)), responseClass);
			response.setSoapString(sResponse);
			try {
				response.setCerticate(XmlSignatureValidator.findCertificate(sResponse));
			} catch (Exception e) {
			}
		} catch (ObjectConversionException e) {
			// A parse failure is held rather than thrown, so that a pending HTTP error is reported
			// before it.
			ce = e;
		}

		if (
			response != null
			&&
			(error = response.getError()) != null
		)
			serviceError = error.getServiceError();

		if (serviceError != null)
			switch (serviceError) {
				case XML_ERROR:
				case JSON_ERROR:
				case SIGNATURE_ERROR:
				case CERTIFICATE_ID_ERROR:
				case TAX_NUMBER_ERROR:
				case MISSING_BUSINESS_PREMISE_ERROR:
				case CERTIFICATE_WITHDRAWN_ERROR:
				case CERTIFICATE_EXPIRED_ERROR:
					// These kinds become RequestMessageException carrying the service's message,
					// the parsed response and the raw bytes.
					throw new RequestMessageException(
						error.getErrorMessage(),
						serviceError,
						response,
						responseBytes
					);

				// For example, an HTTP failure whose body parses to INTERNAL_SERVICE_ERROR ends
				// here as InternalServiceException rather than as the HTTP error.
				case UNKNOWN_ERROR:
				case INTERNAL_SERVICE_ERROR:
					throw new InternalServiceException(
						error.getErrorMessage(),
						serviceError,
						response,
						responseBytes
					);

				// Other service errors fall through. If no HTTP or parse failure follows, the
				// response is returned with its error still set.
				default:
					break;
			}

		// When the body could not be parsed, serviceError is null, so the message uses the HTTP
		// exception's text and the parse failure goes unreported.
		if (httpException != null)
			throw new RequestMessageException(
				"Service returned error: " + (serviceError != null? serviceError: httpException.getMessage()),
				httpException,
				serviceError,
				response,
				responseBytes
			);

		if (ce != null)
			throw new ResponseMessageException(
				"Could not parse response message: " + ce.getMessage(),
				ce,
				serviceError,
				response,
				responseBytes
			);

		return response;
	}

	@Override
	public RegisterCashDepositResponse registerCashDeposit(
		RegisterCashDepositRequest request,
		SignatureCredentials signer)
			throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException
	{
		return execute(request, RegisterCashDepositResponse.class, signer);
	}

	@Override
	public RegisterInvoiceResponse registerInvoice(
		RegisterInvoiceRequest request,
		SignatureCredentials signer)
			throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException
	{
		// The IIC has to be set before execute serializes and signs the request; a credentials
		// failure stops the call before anything is sent.
		if (request.isIicMissing())
			try {
				request.setIic(signer.getPrivateKey());
			} catch (CredentialsException ce) {
				throw new RequestMessageException("Cannot calculate IIC: " + ce.getMessage(), ce);
			}

		return execute(request, RegisterInvoiceResponse.class, signer);
	}

	@Override
	public RegisterTCRResponse registerTCR(
		RegisterTCRRequest request,
		SignatureCredentials signer
	)
		throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException
	{
		return execute(request, RegisterTCRResponse.class, signer);
	}

	@Override
	public RegisterWTNResponse registerWTN(
		RegisterWTNRequest request,
		SignatureCredentials signer
	)
		throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException
	{
		// As with invoices, a missing WTNIC is filled from the private key before signing.
		if (request.isWtnicMissing())
			try {
				request.setWtnic(signer.getPrivateKey());
			} catch (CredentialsException ce) {
				throw new RequestMessageException("Cannot calculate WTNIC: " + ce.getMessage(), ce);
			}

		return execute(request, RegisterWTNResponse.class, signer);
	}

	@Override
	public URL getUrl() {
		return serviceComm.getUrl();
	}

	/**
	 * The replacement channel does not receive the stored security parameters.
	 */
	protected void setServiceComm(ServiceComm serviceComm) {
		this.serviceComm = serviceComm;
	}

	@Override
	public void setSecurityParameters(SecurityParameters securityParameters) {
		this.securityParameters = securityParameters;
		// Pushes the new SSL context into the existing channel as well as storing the parameters.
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
	public SecurityParameters getSecurityParameters() {
		return securityParameters;
	}

	@Override
	public void setReadTimeout(Integer readTimeout) {
		this.serviceComm.setReadTimeout(readTimeout);
	}

	@Override
	public Integer getConnectTimeout() {
		return this.serviceComm.getConnectTimeout();
	}

	@Override
	public Integer getReadTimeout() {
		return this.serviceComm.getReadTimeout();
	}

	protected ServiceComm getServiceComm() {
		return serviceComm;
	}

}
