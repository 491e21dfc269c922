package hr.fenmera.fd.rs.exceptions;

/**
 * The SDC could not be reached (connection, timeout, I/O error).
 */
public class CommunicationException extends Exception {

    public CommunicationException(Throwable cause) {
        super(cause);
    }
}
