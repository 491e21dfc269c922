/*
 * Wraps one FiscalService that sends echo messages, business premise registrations and invoice
 * registrations to a remote fiscal service. The constructors choose the endpoint, which is
 * production by default or a URL the caller gives. They create the service only when isDemo() is
 * false and start both timeouts at 3000. Each getter, setter and send method forwards to that one
 * service object, so a value changed through a setter applies to every later call.
 */
package eu.zentadex.si.client;

import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.si.client2.FiscalClient;
import eu.zentadex.si.client2.FiscalService;
import eu.zentadex.si.model.BusinessPremiseRequest;
import eu.zentadex.si.model.BusinessPremiseResponse;
import eu.zentadex.si.model.InvoiceRequest;
import eu.zentadex.si.model.InvoiceResponse;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.net.MalformedURLException;
import java.net.URL;

public class ZentadexClient {

	/**
	 * Must read "DEMO:0" or "DEMO:1", because isDemo checks it against that pattern and then reads
	 * only its sixth character.
	 */
	private static final String DEMO_MAGIC = "DEMO:0";

	/**
	 * Both endpoints are built once in the static block. A malformed literal would surface as a
	 * RuntimeException while the class is being initialised.
	 */
	public static final URL PRODUCTION_URL, TEST_URL;

	static {
		try {
			PRODUCTION_URL = new URL("https://blagajne.fu.gov.si:9003/v1/cash_registers");
			TEST_URL = new URL("https://blagajne-test.fu.gov.si:9002/v1/cash_registers");
		}
		catch (MalformedURLException e) { throw new RuntimeException(e); }
	}

	// ------------------------------------------------------------------------

	public static boolean isDemo() {
		// The pattern check makes index 5 safe to read. For the current "DEMO:0" the check passes
		// and index 5 holds '0', so the method returns false. A value that fails the pattern
		// throws IllegalArgumentException on every call.
		if (!DEMO_MAGIC.matches("DEMO:[01]")) throw new IllegalArgumentException("Invalid DEMO_MAGIC");
		return DEMO_MAGIC.charAt(5) == '1';
	}

	// ------------------------------------------------------------------------

	private FiscalService service;

	// ------------------------------------------------------------------------

	public ZentadexClient(SecurityParameters securityParameters) {
		// Uses PRODUCTION_URL when the caller gives no endpoint.
		this(PRODUCTION_URL, securityParameters);
	}

	public ZentadexClient(URL url, SecurityParameters securityParameters) {
		// A FiscalClient is constructed only when isDemo() is false. With the current DEMO_MAGIC
		// this branch always runs.
		if (!isDemo()) service = new FiscalClient(url, securityParameters);

		// Both timeouts start at 3000. setConnectTimeout and setReadTimeout can override them
		// later on the same service.
		service.setConnectTimeout(3000);
		service.setReadTimeout(3000);
	}

	// --- echo --------------------------------------------------------------------

	/**
	 * Sends an echo to the service.
	 */
	public String echo(String echo) throws CommunicationException, RequestMessageException, ResponseMessageException {
		// Returns whatever the service sends back for the given text. The checked exceptions come
		// unchanged from FiscalService.echo.
		return service.echo(echo);
	}

	// --- getters & setters -------------------------------------------------------

	public Integer getConnectTimeout() {
		return service.getConnectTimeout();
	}

	public Integer getReadTimeout() {
		return service.getReadTimeout();
	}

	public SecurityParameters getSecurityParameters() {
		return service.getSecurityParameters();
	}

	public URL getUrl() {
		return service.getUrl();
	}

	// --- registerBusinessPremise -------------------------------------------------

	public BusinessPremiseResponse registerBusinessPremise(BusinessPremiseRequest request, SignatureCredentials signatureCredentials) throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {
		// Passes the request and signature credentials unchanged to
		// FiscalService.sendBusinessPremise and returns the response it produces.
		return service.sendBusinessPremise(request, signatureCredentials);
	}

	// --- registerInvoice ---------------------------------------------------------

	public InvoiceResponse registerInvoice(InvoiceRequest request, SignatureCredentials signatureCredentials) throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {
		// Passes the request and signature credentials unchanged to FiscalService.sendInvoice and
		// returns the response it produces.
		return service.sendInvoice(request, signatureCredentials);
	}

	// --- set timeouts ------------------------------------------------------------

	/**
	 * Sets the connection timeout.
	 *
	 * @param connectTimeout connection timeout value.
	 */
	public void setConnectTimeout(Integer connectTimeout) {
		// Changes the shared service object, so every later echo or send uses the new value.
		service.setConnectTimeout(connectTimeout);
	}

	/**
	 * Sets the reading data timeout.
	 *
	 * @param readTimeout reading timeout value.
	 */
	public void setReadTimeout(Integer readTimeout) {
		service.setReadTimeout(readTimeout);
	}

	// --- set parameters ----------------------------------------------------------

	/**
	 * Sets the security parameters for the client.
	 *
	 * @param securityParameters security parameters.
	 */
	public void setSecurityParameters(SecurityParameters securityParameters) {
		service.setSecurityParameters(securityParameters);
	}

	/**
	 * Sets the target URL of the service.
	 *
	 * @param urlString target URL of the service.
	 * @throws IllegalArgumentException if the given URL is invalid.
	 */
	public void setUrl(final String urlString) throws IllegalArgumentException {
		// Converts the string before touching the service. A malformed URL reaches the caller as
		// an IllegalArgumentException with the MalformedURLException as its cause, and the service
		// URL is left unchanged.
		try { service.setUrl(new URL(urlString)); }
		catch (MalformedURLException e) { throw new IllegalArgumentException(e); }
	}

	/**
	 * Sets the target URL of the service.
	 *
	 * @param url target URL of the service.
	 */
	public void setUrl(final URL url) {
		service.setUrl(url);
	}

}
