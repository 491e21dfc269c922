/*
 * A VolatileException wrapping an I/O failure: the IOException constructor reuses the cause's
 * message, and the String one records no cause.
 */
package eu.zentadex.exceptions;

import java.io.IOException;

@SuppressWarnings("serial")
public class CommunicationException extends VolatileException {

	public CommunicationException(final IOException cause) {
		super(cause.getMessage(), cause);
	}

	public CommunicationException(final String message) {
		super(message, null);
	}

	public CommunicationException(final String message, final IOException cause) {
		super(message, cause);
	}

}
