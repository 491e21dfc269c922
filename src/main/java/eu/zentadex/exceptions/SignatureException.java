/*
 * A CipherException subtype for signature failures; used as the cause, it makes
 * ServiceException.isSignatureProblem true.
 */
package eu.zentadex.exceptions;

@SuppressWarnings("serial")
public class SignatureException extends CipherException {

	public SignatureException() {
		super();
	}

	public SignatureException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public SignatureException(final Throwable cause) {
		super(cause);
	}

	public SignatureException(final String aMessage) {
		super(aMessage);
	}

}
