/*
 * Declares client calls that register cash deposits, invoices, TCRs and WTNs, each taking a
 * request model plus SignatureCredentials and returning the matching response model. It also
 * declares accessors for the endpoint URL, security parameters and connect and read timeouts. All
 * four register calls declare the same four checked exception types, so callers handle
 * communication, internal-service, request and response failures in one way.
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
import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.net.URL;

public interface ZentadexService {

	RegisterCashDepositResponse registerCashDeposit(RegisterCashDepositRequest request, SignatureCredentials signer)
		throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException;

	RegisterInvoiceResponse registerInvoice(RegisterInvoiceRequest request, SignatureCredentials signer)
		throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException;

	RegisterTCRResponse registerTCR(RegisterTCRRequest request, SignatureCredentials signer)
		throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException;

	RegisterWTNResponse registerWTN(RegisterWTNRequest request, SignatureCredentials signer)
		throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException;

	URL getUrl();

	/**
	 * Security parameters are set and read as one object rather than field by field.
	 */
	void setSecurityParameters(SecurityParameters securityParameters);

	/**
	 * Timeouts are passed in milliseconds as Integer, not int, and the matching getters return
	 * Integer as well.
	 */
	void setConnectTimeout(Integer timeoutMillis);

	void setUrl(URL url);

	SecurityParameters getSecurityParameters();

	void setReadTimeout(Integer timeoutMillis);

	Integer getConnectTimeout();

	Integer getReadTimeout();

}
