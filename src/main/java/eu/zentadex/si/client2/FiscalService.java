/*
 * Client contract for sending business-premise and invoice requests signed with given credentials
 * and an unsigned echo, and for reading or changing the endpoint URL, timeouts and security
 * parameters.
 */
package eu.zentadex.si.client2;

import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.si.model.BusinessPremiseRequest;
import eu.zentadex.si.model.BusinessPremiseResponse;
import eu.zentadex.si.model.InvoiceRequest;
import eu.zentadex.si.model.InvoiceResponse;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.net.URL;

public interface FiscalService {
    /**
     * Each send declares four checked failures: communication, internal service, request message
     * and response message problems.
     */
    BusinessPremiseResponse sendBusinessPremise(BusinessPremiseRequest request, SignatureCredentials signatureCredentials)
            throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException;

    InvoiceResponse sendInvoice(InvoiceRequest request, SignatureCredentials signatureCredentials)
            throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException;

    /**
     * echo takes no credentials and declares no InternalServiceException.
     */
    String echo(String msg)
            throws CommunicationException,
                   RequestMessageException, ResponseMessageException;
    
    //configuration
    URL getUrl();

    /**
     * Timeouts are Integer objects, so null can be passed and returned; its meaning is left to the
     * implementation.
     */
    Integer getConnectTimeout();

    Integer getReadTimeout();

    void setSecurityParameters(SecurityParameters newSecurityParameters);

    void setConnectTimeout(Integer connectTimeout);

    void setReadTimeout(Integer readTimeout);

    void setUrl(URL url);

    SecurityParameters getSecurityParameters();
}
