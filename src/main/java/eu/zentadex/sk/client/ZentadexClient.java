package eu.zentadex.sk.client;

import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.sk.intern.ZentadexClientIntern;
import eu.zentadex.sk.model.RegisterLocationRequest;
import eu.zentadex.sk.model.RegisterLocationResponse;
import eu.zentadex.sk.model.RegisterReceiptRequest;
import eu.zentadex.sk.model.RegisterReceiptResponse;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Spletni odjemalec za registracijo racunov in lokacij.
 */
public class ZentadexClient {
	public static final URL PRODUCTION_URL;
	public static final URL TEST_URL;
	
	static {
		try {
			PRODUCTION_URL = new URL("https://ekasa.financnasprava.sk/mdu/soap/services/v2");
			TEST_URL = new URL("https://iekasa.financnasprava.sk/mdu/soap/services/v2");
		}
		catch(MalformedURLException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * The URL, security parameters, software info and timeouts are all kept here. This class only
	 * delegates to it.
	 */
	private ZentadexClientIntern internalClient;
	
	/**
	 * Defaults to the production endpoint. Pass TEST_URL to the other constructor for testing.
	 */
	public ZentadexClient(SecurityParameters securityParameters) {
		this(PRODUCTION_URL, securityParameters);
	}
	
	public ZentadexClient(URL url, 
			SecurityParameters securityParameters) {

		internalClient = new ZentadexClientIntern(url, securityParameters);
		
		// Applied to both connect and read right after creation, so any default in the internal
		// client is replaced by 3000 ms until a setter changes it.
		Integer defaultTimeout = 3000;

		internalClient.setConnectTimeout(defaultTimeout);
		internalClient.setReadTimeout(defaultTimeout);
	}
	
	/**
	 * Vnaprej nastavljeni URL streznika ZENTADEX
	 * 
	 * @return URL
	 */
	public URL getUrl() {
		return internalClient.getUrl();
	}
	
	/**
	 * Nastavi URL streznika ZENTADEX, vnaprej podana konstanta PRODUCTION_URL in TEST_URL
	 * 
	 * @param url url
	 */
	public void setUrl(URL url) {
		internalClient.setUrl(url);
	}

	/**
	 * Nastavi URL streznika ZENTADEX, vnaprej podana konstanta PRODUCTION_URL in TEST_URL
	 * 
	 * @param url url
	 * @throws java.lang.IllegalArgumentException
	 */
	public void setUrl(String url) throws IllegalArgumentException {
		// A malformed string throws before setUrl is reached, so the current URL stays unchanged.
		try {
			internalClient.setUrl(new URL(url));
		}
		catch(MalformedURLException ex) {
			// Turns the checked exception into an unchecked one, matching the throws clause.
			throw new IllegalArgumentException(ex);
		}
	}

	public SecurityParameters getSecurityParameters() {
		return internalClient.getSecurityParameters();
	}
	
	public void setSecurityParameters(SecurityParameters securityParameters) {
		internalClient.setSecurityParameters(securityParameters);
	}
	
	public SoftwareInfo getSoftwareInfo() {
		return internalClient.getSoftwareInfo();
	}

	public void setSoftwareInfo(SoftwareInfo softwareInfo) {
		internalClient.setSoftwareInfo(softwareInfo);
	}

	public String getSwId() {
		return internalClient.getSwId();
	}

	public Integer getConnectTimeout() {
		return internalClient.getConnectTimeout();
	}
	
	/**
	 * Timeout pri povezovanju (v milisekundah)<br><br>
	 * 
	 * Default vrednost: 3000.
	 * 
	 * @param connectTimeout connectTimeout
	 */
	public void setConnectTimeout(Integer connectTimeout) {
		internalClient.setConnectTimeout(connectTimeout);
	}

	public Integer getReadTimeout() {
		return internalClient.getReadTimeout();
	}
	
	/**
	 * Timeout pri branju (v milisekundah)<br><br>
	 * 
	 * Default vrednost: 3000.
	 * 
	 * @param readTimeout readTimeout
	 */
	public void setReadTimeout(Integer readTimeout) {
		internalClient.setReadTimeout(readTimeout);
	}

	/**
	 * Registriraj racun
	 * 
	 * @param request Zahtevek za racun
	 * @param credentials Podpisni kljuc
	 * @return Odgovor racuna
	 * @throws eu.zentadex.exceptions.CommunicationException
	 * @throws eu.zentadex.exceptions.InternalServiceException
	 * @throws eu.zentadex.exceptions.RequestMessageException
	 * @throws eu.zentadex.exceptions.ResponseMessageException
	 */
	public RegisterReceiptResponse registerReceipt(RegisterReceiptRequest request, SignatureCredentials credentials) throws 
			CommunicationException, InternalServiceException, RequestMessageException,
			ResponseMessageException {

		return internalClient.registerReceipt(request, credentials);
	}
	
	/**
	 * Registriraj lokacijo
	 * 
	 * @param request Zahtevek za lokacijo
	 * @param credentials Podpisni kljuc
	 * @return Odgovor lokacije
	 * @throws eu.zentadex.exceptions.CommunicationException
	 * @throws eu.zentadex.exceptions.InternalServiceException
	 * @throws eu.zentadex.exceptions.RequestMessageException
	 * @throws eu.zentadex.exceptions.ResponseMessageException
	 */
	public RegisterLocationResponse registerLocation(RegisterLocationRequest request, SignatureCredentials credentials) throws 
			CommunicationException, InternalServiceException, RequestMessageException,
			ResponseMessageException {

		return internalClient.registerLocation(request, credentials);
	}
}
