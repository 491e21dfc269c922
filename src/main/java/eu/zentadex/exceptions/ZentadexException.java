/*
 * Root checked exception of the hierarchy: ServiceException and its subtypes extend it, and its
 * constructors simply forward to Exception.
 */
package eu.zentadex.exceptions;

@SuppressWarnings("serial")
public class ZentadexException extends Exception {

	public ZentadexException() {
	}

	public ZentadexException(final String aMessage, final Throwable aCause) {
		super(aMessage, aCause);
	}

	public ZentadexException(final String aMessage) {
		super(aMessage);
	}

	public ZentadexException(final Throwable aCause) {
		super(aCause);
	}

}
