/*
 * Sends sales in verification mode by setting a flag in the header, then lets the production
 * client do the signing, sending and checking.
 */
package eu.zentadex.cz.internal;

import eu.zentadex.cz.model.InvoiceRequest;
import eu.zentadex.cz.model.InvoiceResponse;
import eu.zentadex.exceptions.CommunicationException;
import eu.zentadex.exceptions.InternalServiceException;
import eu.zentadex.exceptions.RequestMessageException;
import eu.zentadex.exceptions.ResponseMessageException;
import eu.zentadex.utils.SecurityParameters;
import eu.zentadex.utils.SignatureCredentials;

import java.net.URL;

/**
 * Demo client: sends every sale in the EET verification mode ("overeni"), so the service checks the
 * message completely but registers nothing.
 */
public class DemoServiceClient extends ProductionServiceClient {

    public DemoServiceClient(URL url, SecurityParameters securityParameters) {
        super(url, securityParameters);
    }

    @Override
    public InvoiceResponse registerInvoice(InvoiceRequest request, SignatureCredentials credentials)
            throws CommunicationException, InternalServiceException, RequestMessageException, ResponseMessageException {
        // Verification is switched on before delegating. The parent treats VERIFICATION_SUCCESSFUL
        // as no error, so a passed check returns a response instead of throwing.
        request.getHeader().setVerification(Boolean.TRUE);
        return super.registerInvoice(request, credentials);
    }
}
