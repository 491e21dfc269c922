/*
 * A CipherException subtype for certificate validation failures; when used as the cause, it makes
 * ServiceException.isSignatureProblem return true.
 */
package eu.zentadex.exceptions;

@SuppressWarnings("serial")
public class CertificateValidationException extends CipherException {

	public CertificateValidationException() {
		super();
	}

	public CertificateValidationException(final String message) {
		super(message);
	}

	public CertificateValidationException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public CertificateValidationException(final Throwable cause) {
		super(cause);
	}

}
