package eu.zentadex.al.client;

import eu.zentadex.al.model.RegisterCashDepositRequest;
import eu.zentadex.al.model.RegisterCashDepositResponse;
import eu.zentadex.al.model.RegisterInvoiceRequest;
import eu.zentadex.al.model.RegisterInvoiceResponse;
import eu.zentadex.al.model.RegisterTCRRequest;
import eu.zentadex.al.model.RegisterTCRResponse;
import eu.zentadex.al.model.RegisterWTNRequest;
import eu.zentadex.al.model.RegisterWTNResponse;
import eu.zentadex.al.signing.ZentadexService;
import eu.zentadex.al.signing.ZentadexServiceImpl;
import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A client handler class implementing the ZENTADEX API. One instance handles requests to
 * one endpoint with one set of legal person security parameters at a time.
 */
public class ZentadexClient {

	/**
	 * The URL of ZENTADEX Services in Production environment
	 */
	public static final URL PRODUCTION_URL;
	
	static {
		// MalformedURLException is checked, so it must be caught even for a literal. Rethrowing it
		// unchecked would make class initialization fail, leaving the class unusable.
		try {
			PRODUCTION_URL = new URL("https://eFiskalizimi.tatime.gov.al/FiscalizationService-v3/FiscalizationService.wsdl");
		} catch(MalformedURLException e) {
			throw new RuntimeException(e); //Should never happen
		}	
	}

	/**
	 * The URL of ZENTADEX Services in Test environment
	 */
    public static final URL TEST_URL;

    static {
        // Same pattern as the production URL. If this throws, both constants become unavailable,
        // because they belong to the same class initialization.
        try {
            TEST_URL = new URL("https://eFiskalizimi-test.tatime.gov.al/FiscalizationService-v3/FiscalizationService.wsdl");
        } catch(MalformedURLException e) {
            throw new RuntimeException(e); //Should never happen
        }
    }

	/**
	 * The client keeps no state of its own. Every getter and setter reads or writes this service,
	 * so changes apply to all later calls made through this instance.
	 */
	private ZentadexService service;

	/**
	 * Creates and initializes a ZENTADEX client handler.
     * A default timeout of 3 seconds is applied for both connecting and reading.
	 * @param securityParameters The legal person credentials object. The end point of the client will default to ZentadexClient#PRODUCTION_URL.
	 */
	public ZentadexClient(SecurityParameters securityParameters) {
		// Defaults to production. The test endpoint has to be chosen explicitly, either through
		// the two-argument constructor or with setUrl.
		this(PRODUCTION_URL, securityParameters);
	}
	
 	/** 
	 * Creates and initializes a ZENTADEX client handler. 
	 * @param endPointURL The URL of the ZENTADEX API endpoint to be serviced
	 * @param securityParameters The legal person credentials object
	 */ 	
	public ZentadexClient(URL endPointURL, SecurityParameters securityParameters) {
		service = new ZentadexServiceImpl(endPointURL, securityParameters);
        // Both timeouts are set to 3000 ms right after construction, replacing whatever the
        // service starts with. They can be changed later through the setters.
        service.setConnectTimeout(3000); //3 seconds
        service.setReadTimeout(3000); //3 seconds
	}

 	/** 
	 * Gets the network connection time out 
	 * @return The value in milliseconds of connection time out   
	 */ 	
	public Integer getConnectTimeout() {
		return service.getConnectTimeout();
	}

 	/** 
	 * Gets the network read time out
	 * @return The value in milliseconds of read time out
	 */ 	
	public Integer getReadTimeout() {
		return service.getReadTimeout();		
	}
	
 	/** 
	 * Gets the current legal person security credentials 
	 * @return The legal person's secret infos   
	 */ 	
	public SecurityParameters getSecurityParameters() {
		return service.getSecurityParameters();
	}

 	/** 
	 * Gets the current end point URL of the job 
	 * @return The specified end point URL   
	 */ 	
	public URL getUrl() {
		return service.getUrl();
	}

	/** 
	 * Sends the WS request to register the invoice to the specified end point.
	 * @param request The invoice to be sent
	 * @return The response data
	 * @throws CommunicationException If the communication with the service fails
	 * @throws RequestMessageException If the request message is invalid
	 * @throws ResponseMessageException If the response message is invalid
	 * @throws InternalServiceException If the service reports an error  	 
	 */
	public RegisterInvoiceResponse registerInvoice(RegisterInvoiceRequest request, SignatureCredentials signatureCredentials) throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {
		// The signature credentials are given per call and are separate from the client's security
		// parameters, so different calls may use different credentials.
		return service.registerInvoice(request, signatureCredentials);  
	}

	/** 
	 * Sends the WS request to register the withdraw/deposit associated to the specified TCR.
	 * @param request The cash deposit(and withdraws) to be sent
	 * @return The response data
	 * @throws CommunicationException If the communication with the service fails
	 * @throws RequestMessageException If the request message is invalid
	 * @throws ResponseMessageException If the response message is invalid
	 * @throws InternalServiceException If the service reports an error  	 
	 */
	
	public RegisterCashDepositResponse registerTCRCashBalance(RegisterCashDepositRequest request, SignatureCredentials signatureCredentials) throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {
		return service.registerCashDeposit(request, signatureCredentials);  
	}
	
	
	/** 
	 * Sends the WS request to register TCR to the specified end point
	 * @param request The Request to be sent
	 * @return the response data
	 * @throws CommunicationException If the communication with the service fails
	 * @throws RequestMessageException If the request message is invalid
	 * @throws ResponseMessageException If the response message is invalid
	 * @throws InternalServiceException If the service reports an error  	 
	 */
	public RegisterTCRResponse registerTCR(RegisterTCRRequest request, SignatureCredentials signatureCredentials) throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {
		return service.registerTCR(request, signatureCredentials);  
	}

	/** 
	 * Sends the WS request to register the specified WTNote.
	 * @param request The WTNote to be sent
	 * @return The response data
	 * @throws CommunicationException If the communication with the service fails
	 * @throws RequestMessageException If the request message is invalid
	 * @throws ResponseMessageException If the response message is invalid
	 * @throws InternalServiceException If the service reports an error  	 
	 */
	public  RegisterWTNResponse registerWTNote(RegisterWTNRequest request, SignatureCredentials signatureCredentials) throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {
		return service.registerWTN(request, signatureCredentials);  
	}

 	/** 
	 * Sets the network connection time out   
	 * @param milliseconds The time out in milliseconds.
	 */ 	
	public void setConnectTimeout(Integer milliseconds) {
		service.setConnectTimeout(milliseconds);
	}

 	/** 
	 * Sets the network read time out
	 * @param milliseconds The time out in milliseconds. 
	 */ 	
	public void setReadTimeout(Integer milliseconds) {
		service.setReadTimeout(milliseconds);
	}
	
 	/** 
	 * Sets the  legal person secret infos
	 * @param securityParameters The security properties of the client to be set  
	 */ 	
	public void setSecurityParameters(SecurityParameters securityParameters) {
		service.setSecurityParameters(securityParameters);
	}

 	/** 
	 * Sets the end point URL for the client jobs   
	 * @param url The service endpoint to be set in String form
	 * @throws IllegalArgumentException If the String end point can't be converted into a valid URL
	 */ 	
	public void setUrl(String url) throws IllegalArgumentException {
		// If parsing fails, the exception is thrown before setUrl runs, so the previous endpoint
		// stays in place. The MalformedURLException is kept as the cause.
		try {
			service.setUrl(new URL(url));
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
 	/** 
	 * Sets the end point URL for the client jobs   
	 * @param url The service endpoint to be set   
	 */ 	
	public void setUrl(URL url) {
		// No check is made here; the URL is handed to the service as given.
		service.setUrl(url);
	}
}
