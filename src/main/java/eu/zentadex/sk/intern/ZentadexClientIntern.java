package eu.zentadex.sk.intern;

import eu.zentadex.exceptions.CertificateValidationException;
import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.exceptions.HttpException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.ObjectConversionException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.exceptions.SignatureException;
import eu.zentadex.internal.A;
import eu.zentadex.internal.ServiceComm;
import eu.zentadex.internal.XmlUtils;
import eu.zentadex.sk.client.SoftwareInfo;
import eu.zentadex.sk.model.Fault;
import eu.zentadex.sk.model.RegisterLocationRequest;
import eu.zentadex.sk.model.RegisterLocationResponse;
import eu.zentadex.sk.model.RegisterReceiptRequest;
import eu.zentadex.sk.model.RegisterReceiptResponse;
import eu.zentadex.sk.model.ServiceError;
import eu.zentadex.sk.model.internal.Request;
import eu.zentadex.sk.model.internal.SignedResponse;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;
import eu.zentadex.utils.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Properties;

/**
 * Interná implementácia klienta BSK služby.
 * <p>
 * Umožňuje vytvoriť nastaviť parametre zabezpečenia, komunikácie a softvéru a
 * následne je možné spustiť volania služieb registrácie pokladničného dokladu a
 * provádzkového miesta.
 */
public class ZentadexClientIntern {
	
	/**
	 * softwareInfo is the input for swId, which caches its hash. setSoftwareInfo clears the cache
	 * so a new value is hashed again.
	 */
	private SoftwareInfo softwareInfo;
	private String swId;
	
	private ServiceComm serviceComm;
	private SecurityParameters securityParameters;
	
	/**
	 * Konštruktor klienta BSK služby.
	 * 
	 * @param url URL služby (adresa vrátane cesty)
	 * @param securityParameters Parametre potrebné pre zabezpečenie komunikácie (TLS, SSL)
	 */
	public ZentadexClientIntern(URL url, SecurityParameters securityParameters) {
		// A LinkedHashMap keeps the headers in insertion order.
		java.util.Map<String, String> headers = new java.util.LinkedHashMap<String, String>();
		headers.put("Accept", "application/soap+xml, application/xml, text/xml; q=0.9, */*, *; q=.1");
		headers.put("Content-Type", "application/soap+xml; charset=utf-8");
		headers.put("Accept-Language", "en;q=1, *;q=0.1");

		serviceComm = new ServiceComm(url, securityParameters, headers);
		this.securityParameters = securityParameters;
	}
	
	/**
	 * Lets subclasses replace the transport. URL and timeout accessors then act on the new
	 * instance.
	 */
	protected ServiceComm getServiceComm() { return serviceComm; }
	protected void setServiceComm(ServiceComm serviceComm) { this.serviceComm = serviceComm; }
	
	/**
	 * Získanie URL adresy služby.
	 */
	public URL getUrl() {
		return serviceComm.getUrl();
	}
	
	/**
	 * Zmena URL adresy služby.
	 */
	public void setUrl(URL url) {
		serviceComm.setUrl(url);
	}
	
	/**
	 * Získanie parametrov zabezpečenia.
	 */
	public SecurityParameters getSecurityParameters() {
		return securityParameters;
	}

	/**
	 * Nastavenie parametrov zabezpečenia.
	 */
	public void setSecurityParameters(SecurityParameters securityParameters) {
		this.securityParameters = securityParameters;
		// A null argument throws here. Only the SSL context is pushed to serviceComm; the
		// signature-validation settings are read from the field on each send.
		serviceComm.setSSLContext(securityParameters.getSSLContext());
	}
	
	/**
	 * Získanie informácií o softvéri.
	 * <p>
	 * Údaje o softvéri sú potrebné pri posielaní žiadosti o registráciu pokladničného dokladu na BSK.
	 * Ak žiadne údaje o softvéri neboli nastavené, automaticky sa rátajú dummy údaje (test).
	 */
	public SoftwareInfo getSoftwareInfo() {
		return softwareInfo;
	}

	/**
	 * Nastavenie informácií o softvéri.
	 * <p>
	 * Údaje o softvéri sú potrebné pri posielaní žiadosti o registráciu pokladničného dokladu na BSK.
	 * Ak žiadne údaje o softvéri neboli nastavené, automaticky sa pre (test) použijú samy zadefinované hodnoty.
	 */
	public void setSoftwareInfo(SoftwareInfo softwareInfo) {
		this.swId = null;
		this.softwareInfo = softwareInfo;
	}
	
	/**
	 * Získanie jedinečného identifikátora softvéru (SHA1 z informácií o softvéri)
	 */
	public String getSwId() {
		// Computed once and reused until setSoftwareInfo is called.
		if (swId != null)
			return swId;
		
		// This replaces a null softwareInfo for good, so getSoftwareInfo returns these values
		// afterwards.
		if (softwareInfo == null) {
			// Use dummy data for tests and then debug
			softwareInfo = new SoftwareInfo(
							"Názov spoločnosti a.s.",
							"Názov PPEKK",
							"Názov CHDÚ",
							"v1.2.33", "v3.2.11");
		}
		
		// The field order and "|" separator define the id, so any change yields a different swId
		// for the same software. A null field hashes as "null".
		StringBuilder sb = new StringBuilder();
		sb.append(softwareInfo.getManufacturerCompanyName()).append('|');
		sb.append(softwareInfo.getPpekkName()).append('|');
		sb.append(softwareInfo.getChduName()).append('|');
		sb.append(softwareInfo.getPpekkVersion()).append('|');
		sb.append(softwareInfo.getChduVersion());

		try {
			byte[] digest = Util.sha1Digest(sb.toString().getBytes("UTF-8"));
			swId = Util.asHex(digest);
			return swId;
		}
		catch (UnsupportedEncodingException e) {
			// Will not happen
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Získanie nastaveného Connection Timeout
	 */
	public Integer getConnectTimeout() {
		return serviceComm.getConnectTimeout();
	}

	/**
	 * Nastavenie Connection Timeout (uplatní sa pri nadväzovaní spojenia)
	 */
	public void setConnectTimeout(Integer connectTimeout) {
		serviceComm.setConnectTimeout(connectTimeout);
	}

	/**
	 * Získanie nastaveného Read Timeout
	 */
	public Integer getReadTimeout() {
		return serviceComm.getReadTimeout();
	}

	/**
	 * Nastavenie Read Timeout (uplatní sa pri komunikácii na už nadviazanom spojení)
	 */
	public void setReadTimeout(Integer readTimeout) {
		serviceComm.setReadTimeout(readTimeout);
	}
	
	/**
	 * Registrácia pokladničného dokladu.
	 * 
	 * @param req Objekt s požiadavkou o registráciu
	 * @param credentials Prihlasovacie údaje "pokladnice/média" (bezpečnostný certifikát)
	 * @return Odpoveď od služby
	 * @throws CommunicationException Chyba v prenosovom kanáli
	 * @throws RequestMessageException Chyba v požiadavke posielanej do služby (vrátane chýb zistených na strane služby)
	 * @throws InternalServiceException Chyba v službe
	 * @throws ResponseMessageException Chyba v odpovedi (správa nemá požadované VIP certifikáty)
	 */
	public RegisterReceiptResponse registerReceipt(RegisterReceiptRequest req, SignatureCredentials credentials) throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {
		// Calculate ValidationCode if missing
		if (req.isValidationCodeMissing()) {
			try {
				// This mutates req, so a retried request keeps the code computed here.
				req.setValidationCode(credentials.getPrivateKey());
			} catch (CredentialsException e) {
				throw new RequestMessageException("Cannot calculate Validation Code: " + e.getMessage(), e);
			}
		}
		
		return send(req, RegisterReceiptResponse.class, credentials);
	}
	
	/**
	 * Registrácia/modifikácia/odstránenie prevádzkového miesta.
	 * 
	 * @param req Objekt s požiadavkou o registráciu/modifikáciu/odstránenie
	 * @param credentials Prihlasovacie údaje "pokladnice/média" (bezpečnostný certifikát)
	 * @return Odpoveď od služby
	 * @throws CommunicationException Chyba v prenosovom kanáli
	 * @throws RequestMessageException Chyba v požiadavke posielanej do služby (vrátane chýb zistených na strane služby)
	 * @throws InternalServiceException Chyba v službe
	 * @throws ResponseMessageException Chyba v odpovedi (správa nemá požadované VIP certifikáty)
	 */
	public RegisterLocationResponse registerLocation(RegisterLocationRequest req, SignatureCredentials credentials) throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {
		return send(req, RegisterLocationResponse.class, credentials);
	}
	
	/**
	 * Steps: fill swId, render and pass through A, send, parse the body as responseClass or as a
	 * Fault, run the response check in A, then decide what to throw.
	 */
	private <T extends SignedResponse> T send(Request req, Class<T> responseClass, SignatureCredentials credentials) throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {
		// SwId wasn't set yet?... compute here
		if (req.getHeader().getSwId() == null)
			req.getHeader().setSwId(getSwId());
			
		// Sign request
		String xmlOut;
		try {
			String soapOut = XmlUtilsSK.formXmlMessage(XmlUtilsSK.objectToXml(req));
			xmlOut = new A(soapOut).a(credentials);
			// The exact string sent is stored on the request.
			req.setSoapString(xmlOut);
		} catch (ObjectConversionException e) {
			throw new RequestMessageException("Cannot render request: " + e.getMessage(), e);
		} catch (CredentialsException e) {
			throw new RequestMessageException("Cannot sign request: " + e.getMessage(), e);
		} catch (SignatureException e) {
			throw new RequestMessageException("Cannot sign request: " + e.getMessage(), e);
		}
		
		// Call service
		String xmlIn;
		byte[] responseData;
		// An HTTP error does not stop processing. Its body is still parsed so a service fault can
		// be reported.
		HttpException httpException = null;
		try {
			xmlIn = serviceComm.send(xmlOut, req.getSoapAction());
			responseData = xmlIn.getBytes("UTF-8");
		} catch (HttpException e) {
			xmlIn = e.getResponseDataAsString();
			responseData = e.getResponseData();
			httpException = e;
		} catch (IOException e) {
			throw new CommunicationException("Error in communication with the service: " + e.getMessage(), e);
		}
		
		// Get service response
		T ret = null;
		String soapBody = null;
		ObjectConversionException userEx = null;
		ServiceError faultStatusDetail = null;
		
		try {
			soapBody = XmlUtils.getSoapBody(xmlIn);
			// If OK, parse response as a response object
			soapBody = XmlUtils.removeNSPrefixes(soapBody);
			// If the body is not a valid responseClass, ret stays null and the body is tried as a
			// Fault.
			ret = XmlUtilsSK.xmlToObject(soapBody, responseClass);
			
			ret.setSoapString(xmlIn);
		}
		catch (ObjectConversionException e) {
			// The response cannot be parsed to the valid response object, now try get error details
			userEx = e;
			try {
				// Try to convert body as a service response error
				faultStatusDetail = XmlUtilsSK.xmlToObject(soapBody, Fault.class).getServiceError();
			} catch (ObjectConversionException e1) {
				// An unreadable error body still sets a fault, so a failed parse always ends in a
				// service-error exception below.
				faultStatusDetail = ServiceError.UNKNOWN_ERROR;
			}
		}
		
		// Verify response message signature if required
		boolean noSignature = false;
		// noSignature is set whenever constructing A throws ObjectConversionException, even when
		// isValidateSignature is false. Certificate and signature checks run only when it is true.
		try {
			A a = new A(xmlIn);
			if (securityParameters.isValidateSignature())
				a.b(securityParameters.getMessageCertificateValidator());
		}
		catch (ObjectConversionException e) {
			noSignature = true;
		}
		catch (CertificateValidationException e) {
			throw new ResponseMessageException("Response certificate invalid: " + e.getMessage(), e, faultStatusDetail, ret, responseData);
		}
		catch (SignatureException e) {
			throw new ResponseMessageException("Response signature invalid: " + e.getMessage(), e, faultStatusDetail, ret, responseData);
		}

		// A successfully parsed response must have passed the check above. Fault responses are not
		// rejected here.
		if (ret != null && noSignature)
			throw new ResponseMessageException("Signature in response required, but not found", new SignatureException("No signature"), null, ret, responseData);
		
		// Done with response. Now just throw if httpException or userException
		
		if (httpException != null) {
			// Status 500 or above with fault details means an internal service error. Any other
			// HTTP error, or a 5xx without details, is treated as a request error.
			if (faultStatusDetail != null && httpException.getResponseCode() >= 500)
				throw new InternalServiceException("Internal service error " + httpException.getResponseCode() + " occurred: " + faultStatusDetail, faultStatusDetail, ret, responseData);
			else
				throw new RequestMessageException("Service returned error " + httpException.getResponseCode() + ": " + (faultStatusDetail != null ? faultStatusDetail : httpException.getMessage()), httpException, faultStatusDetail, ret, responseData);
		}
		
		// Checked after the HTTP error, so a fault in a 200 response is still reported as a
		// request error.
		if (faultStatusDetail != null)
			throw new RequestMessageException("Service returned error: " + faultStatusDetail, faultStatusDetail, ret, responseData);
		
		if (userEx != null)
			throw new ResponseMessageException("Could not parse response message: " + userEx.getMessage(), userEx, faultStatusDetail, ret, responseData);
		
		return ret;
	}
	
}
