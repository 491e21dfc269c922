/*
 * A CipherException subtype for credential failures, which ServiceException counts as a signature
 * problem when it is set as the cause.
 */
package eu.zentadex.exceptions;

@SuppressWarnings("serial")
public class CredentialsException extends CipherException {

	public CredentialsException() {
		super();
	}

	public CredentialsException(final String message) {
		super(message);
	}

	public CredentialsException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public CredentialsException(final Throwable cause) {
		super(cause);
	}

}
