/*
 * MessageException variant that makes each of its parent's six constructor forms public. The
 * four-argument form passes a null cause, and the three-argument message form passes a null
 * service error and response.
 */
package eu.zentadex.exceptions;

import eu.zentadex.model.IError;
import eu.zentadex.model.IServiceError;
import eu.zentadex.model.ISignedResponse;

@SuppressWarnings("serial")
public class RequestMessageException extends MessageException {

	public RequestMessageException(final String message, final IServiceError serviceError,
			final ISignedResponse serviceResponse, final byte[] rawResponse) {
		super(message, null, serviceError, serviceResponse, rawResponse);
	}

	public RequestMessageException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public RequestMessageException(final IError error, final byte[] rawResponse) {
		super(error, rawResponse);
	}

	public RequestMessageException(final String message, final Throwable cause, final IServiceError serviceError,
			final ISignedResponse serviceResponse, final byte[] rawResponse) {
		super(message, cause, serviceError, serviceResponse, rawResponse);
	}

	public RequestMessageException(final String message, final Throwable cause, final byte[] rawResponse) {
		super(message, cause, null, null, rawResponse);
	}

	/**
	 * Sets the service error after the IError constructor runs, so isSignatureProblem can reflect
	 * it even without a cause.
	 */
	public RequestMessageException(final IError error, final IServiceError serviceError, final byte[] rawResponse) {
		super(error, serviceError, rawResponse);
	}

}
