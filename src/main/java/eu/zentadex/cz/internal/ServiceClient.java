/*
 * Base of the Czech clients. Each instance owns one ServiceComm built from the URL and security
 * parameters. Timeouts and URL are read and set by delegating straight to that ServiceComm, so a
 * change applies to later sends through it. Subclasses implement registerInvoice and use the
 * protected serviceComm and securityParameters fields. The security parameters are held twice:
 * here for subclasses to read, and as the SSL context inside ServiceComm, which
 * setSecurityParameters keeps in step.
 */
package eu.zentadex.cz.internal;

import eu.zentadex.cz.model.InvoiceRequest;
import eu.zentadex.cz.model.InvoiceResponse;
import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.internal.ServiceComm;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.net.URL;

/**
 * Connection settings of an EET client; the subclasses send the sales.
 */
public abstract class ServiceClient {

    protected final ServiceComm serviceComm;
    /**
     * Not final, because setSecurityParameters replaces it after construction.
     */
    protected SecurityParameters securityParameters;

    protected ServiceClient(URL url, SecurityParameters securityParameters) {
        this.serviceComm = new ServiceComm(url, securityParameters);
        this.securityParameters = securityParameters;
    }

    public abstract InvoiceResponse registerInvoice(InvoiceRequest request, SignatureCredentials credentials)
            throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException;

    public Integer getConnectTimeout() {
        return serviceComm.getConnectTimeout();
    }

    public void setConnectTimeout(Integer connectTimeout) {
        serviceComm.setConnectTimeout(connectTimeout);
    }

    public Integer getReadTimeout() {
        return serviceComm.getReadTimeout();
    }

    public void setReadTimeout(Integer readTimeout) {
        serviceComm.setReadTimeout(readTimeout);
    }

    public SecurityParameters getSecurityParameters() {
        return securityParameters;
    }

    public void setSecurityParameters(SecurityParameters securityParameters) {
        // The argument must not be null, since its SSL context is read at once, and the field is
        // replaced before ServiceComm is updated.
        this.securityParameters = securityParameters;
        serviceComm.setSSLContext(securityParameters.getSSLContext());
    }

    public URL getUrl() {
        return serviceComm.getUrl();
    }

    public void setUrl(URL url) {
        serviceComm.setUrl(url);
    }
}
