package hr.fenmera.fd.rs;

import hr.fenmera.fd.rs.exceptions.CommunicationException;
import hr.fenmera.fd.rs.exceptions.SDCException;

/**
 * Extends the VSDC operations with PIN verification.
 */
public interface ESDCClient extends VSDCClient {

    /**
     * Verify PIN and return the response body.
     */
    String verifyPin(String pin) throws CommunicationException, SDCException;

}
