/*
 * Common ServiceException parent of CommunicationException and InternalServiceException, so
 * callers can catch both together. Only the IError-plus-service-error constructor is public, and
 * the rest serve subclasses in this package.
 */
package eu.zentadex.exceptions;

import eu.zentadex.model.IError;
import eu.zentadex.model.IServiceError;
import eu.zentadex.model.ISignedResponse;

@SuppressWarnings("serial")
public class VolatileException extends ServiceException {

	VolatileException(final String message, final IServiceError serviceError, final ISignedResponse serviceResponse,
			final byte[] rawResponse) {
		super(message, null, serviceError, serviceResponse, rawResponse);
	}

	VolatileException(final String message, final Throwable cause) {
		super(message, cause, null, null, null);
	}

	VolatileException(final IError error, final byte[] rawResponse) {
		super(error, rawResponse);
	}

	public VolatileException(final IError error, final IServiceError serviceError, final byte[] rawResponse) {
		super(error, serviceError, rawResponse);
	}

}
