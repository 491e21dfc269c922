package hr.fenmera.fd.rs;

import hr.fenmera.fd.rs.exceptions.CommunicationException;
import hr.fenmera.fd.rs.exceptions.SDCException;
import hr.fenmera.fd.rs.model.InvoiceRequest;
import hr.fenmera.fd.rs.model.InvoiceResult;

/**
 * Client of the V-SDC (and, through ESDCClient, the E-SDC) invoice API.
 */
public interface VSDCClient {

    /**
     * Check that the SDC is available (true when it answers the attention call with success).
     */
    boolean getAttention() throws CommunicationException;

    /**
     * Sign (fiscalize) an invoice.
     * @param requestId unique id of the request, used to fetch the signed invoice again
     */
    InvoiceResult createInvoice(String requestId, InvoiceRequest invoiceRequest) throws CommunicationException, SDCException;

    /**
     * Return the invoice signed for the given request id.
     */
    InvoiceResult getSignedInvoice(String requestId) throws CommunicationException, SDCException;

}
