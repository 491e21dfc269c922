/*
 * Wraps a FiscalService that sends invoice, TCR and cash-deposit registrations to a chosen
 * endpoint with the given security parameters. Each constructor builds one FiscalServiceImpl, and
 * every getter, setter and register call is forwarded to it, so the client keeps no state of its
 * own beyond that service. Both timeouts start at 3000 ms and can be changed later.
 */
package eu.zentadex.me.client;

import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.me.client2.FiscalService;
import eu.zentadex.me.client2.FiscalServiceImpl;
import eu.zentadex.me.model.RegisterCashDepositRequest;
import eu.zentadex.me.model.RegisterCashDepositResponse;
import eu.zentadex.me.model.RegisterInvoiceRequest;
import eu.zentadex.me.model.RegisterInvoiceResponse;
import eu.zentadex.me.model.RegisterTCRRequest;
import eu.zentadex.me.model.RegisterTCRResponse;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.net.MalformedURLException;
import java.net.URL;

public class ZentadexClient
{
	public static final URL PRODUCTION_URL;
	public static final URL TEST_URL;

	/**
	 * The URL literals are fixed, so the catch only turns a checked exception into an unchecked
	 * one; if it ever fired, class initialization would fail.
	 */
	static
	{
		try
		{
			PRODUCTION_URL = new URL("https://efi.tax.gov.me/fs-v1");
			TEST_URL = new URL("https://efitest.tax.gov.me/fs-v1");
		}
		catch(MalformedURLException e)
		{
			throw new RuntimeException(e);
		}
	}

	private FiscalService service;

	/**
	 * Targets PRODUCTION_URL; use the two-argument constructor with TEST_URL to reach the test
	 * endpoint.
	 */
	public ZentadexClient(SecurityParameters securityParameters)
	{
		this(PRODUCTION_URL, securityParameters);
	}

	public ZentadexClient(URL url, SecurityParameters securityParameters)
	{
		service = new FiscalServiceImpl(url, securityParameters);
		// The same 3000 ms value is applied to both the connect and read timeouts before the
		// constructor returns.
		Integer timeoutMs = 3000;
		service.setConnectTimeout(timeoutMs);
		service.setReadTimeout(timeoutMs);
	}

	public Integer getConnectTimeout()
	{
		return service.getConnectTimeout();
	}

	public Integer getReadTimeout()
	{
		return service.getReadTimeout();
	}

	public SecurityParameters getSecurityParameters()
	{
		return service.getSecurityParameters();
	}

	public URL getUrl()
	{
		return service.getUrl();
	}

	public RegisterInvoiceResponse registerInvoice(RegisterInvoiceRequest request
			, SignatureCredentials credentials)
		throws CommunicationException, InternalServiceException, RequestMessageException
			, ResponseMessageException
	{
		return service.registerInvoice(request, credentials);
	}

	public RegisterTCRResponse registerTCR(RegisterTCRRequest request
			, SignatureCredentials credentials)
		throws CommunicationException, InternalServiceException, RequestMessageException
			, ResponseMessageException
	{
		return service.registerTcr(request, credentials);
	}

	/**
	 * Sends the request through the service's registerCashDeposit call and returns its response
	 * unchanged.
	 */
	public RegisterCashDepositResponse registerTCRCashBalance(RegisterCashDepositRequest request
			, SignatureCredentials credentials)
		throws CommunicationException, InternalServiceException, RequestMessageException
			, ResponseMessageException
	{
		return service.registerCashDeposit(request, credentials);
	}

	public void setConnectTimeout(Integer timeoutMs)
	{
		service.setConnectTimeout(timeoutMs);
	}

	public void setReadTimeout(Integer timeoutMs)
	{
		service.setReadTimeout(timeoutMs);
	}

	public void setSecurityParameters(SecurityParameters securityParameters)
	{
		service.setSecurityParameters(securityParameters);
	}

	/**
	 * A malformed string is rethrown as IllegalArgumentException wrapping the
	 * MalformedURLException, and the service keeps its previous URL.
	 */
	public void setUrl(String url)
		throws IllegalArgumentException
	{
		try
		{
			service.setUrl(new URL(url));
		}
		catch(MalformedURLException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public void setUrl(URL url)
	{
		service.setUrl(url);
	}
}
