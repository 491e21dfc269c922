/*
 * Base for signature, credential and certificate failures, and it can be created only within this
 * package.
 */
package eu.zentadex.exceptions;

@SuppressWarnings("serial")
public class CipherException extends TechnicalException {

	CipherException() {
	}

	CipherException(final String aMessage) {
		super(aMessage);
	}

	/**
	 * Uses the cause's own message rather than its toString, so aCause must not be null.
	 */
	CipherException(final Throwable aCause) {
		super(aCause.getMessage(), aCause);
	}

	CipherException(final String aMessage, final Throwable aCause) {
		super(aMessage, aCause);
	}

}
