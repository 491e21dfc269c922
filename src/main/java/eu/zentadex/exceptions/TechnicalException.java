package eu.zentadex.exceptions;

/**
 * Base class of the technical (non-service) failures: rendering and parsing of messages, HTTP errors,
 * keys, signatures and certificates.
 */
@SuppressWarnings("serial")
public class TechnicalException extends ZentadexException {

	public TechnicalException() {
	}

	public TechnicalException(final String message) {
		super(message);
	}

	public TechnicalException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public TechnicalException(final Throwable cause) {
		super(cause);
	}
}
