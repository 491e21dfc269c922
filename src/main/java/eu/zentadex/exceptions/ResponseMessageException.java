/*
 * MessageException variant with public message-based constructors only. Unlike
 * RequestMessageException it has no IError forms, so its error comes only from a signed response
 * passed in.
 */
package eu.zentadex.exceptions;

import eu.zentadex.model.IServiceError;
import eu.zentadex.model.ISignedResponse;

@SuppressWarnings("serial")
public class ResponseMessageException extends MessageException {

	public ResponseMessageException(final String message, final IServiceError serviceError,
			final ISignedResponse serviceResponse, final byte[] rawResponse) {
		super(message, null, serviceError, serviceResponse, rawResponse);
	}

	public ResponseMessageException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public ResponseMessageException(final String message, final Throwable cause, final IServiceError serviceError,
			final ISignedResponse serviceResponse, final byte[] rawResponse) {
		super(message, cause, serviceError, serviceResponse, rawResponse);
	}

	/**
	 * Keeps raw bytes without a service error or response, so getRawResponse and getSOAPError hold
	 * the only data beyond the message and cause.
	 */
	public ResponseMessageException(final String message, final Throwable cause, final byte[] rawResponse) {
		super(message, cause, null, null, rawResponse);
	}

}
