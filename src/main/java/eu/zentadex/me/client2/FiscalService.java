/*
 * Declares the client contract for a fiscal service: three register operations that each take a
 * request model plus signing credentials and return the matching response model, and accessors for
 * the endpoint URL, security parameters, and connect and read timeouts. In FiscalServiceImpl the
 * four declared exceptions separate transport failures, internal or unknown service errors,
 * requests that could not be built or were rejected, and replies that could not be parsed.
 */
package eu.zentadex.me.client2;

import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.me.model.RegisterCashDepositRequest;
import eu.zentadex.me.model.RegisterCashDepositResponse;
import eu.zentadex.me.model.RegisterInvoiceRequest;
import eu.zentadex.me.model.RegisterInvoiceResponse;
import eu.zentadex.me.model.RegisterTCRRequest;
import eu.zentadex.me.model.RegisterTCRResponse;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.net.URL;

public interface FiscalService
{
    RegisterCashDepositResponse registerCashDeposit(RegisterCashDepositRequest request, SignatureCredentials credentials)
        throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException;
    RegisterInvoiceResponse     registerInvoice(RegisterInvoiceRequest request, SignatureCredentials credentials)
        throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException;
    RegisterTCRResponse         registerTcr(RegisterTCRRequest request, SignatureCredentials credentials)
        throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException;

    //-------------------------------------------------------------------------

    URL     getUrl();
    void    setUrl(URL url);

    SecurityParameters  getSecurityParameters();
    /**
     * In FiscalServiceImpl, setting security parameters also replaces the SSL context used for
     * later sends.
     */
    void                setSecurityParameters(SecurityParameters securityParameters);

    /**
     * Timeouts are boxed Integer values, so null can be passed through; FiscalServiceImpl hands
     * them straight to its ServiceComm.
     */
    Integer getConnectTimeout();
    void    setConnectTimeout(Integer connectTimeout);

    Integer getReadTimeout();
    void    setReadTimeout(Integer readTimeout);

    //-------------------------------------------------------------------------
}

//-------------------------------------------------------------------------
