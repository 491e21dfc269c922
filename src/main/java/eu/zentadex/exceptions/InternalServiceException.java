/*
 * A VolatileException with public constructors that holds an IError or a message, an optional
 * service error and signed response, and the raw reply. All of these are read back through
 * ServiceException's accessors.
 */
package eu.zentadex.exceptions;

import eu.zentadex.model.IError;
import eu.zentadex.model.IServiceError;
import eu.zentadex.model.ISignedResponse;

@SuppressWarnings("serial")
public class InternalServiceException extends VolatileException {

	public InternalServiceException(final String message, final IServiceError serviceError,
			final ISignedResponse serviceResponse, final byte[] rawResponse) {
		super(message, serviceError, serviceResponse, rawResponse);
	}

	public InternalServiceException(final IError error, final byte[] rawResponse) {
		super(error, rawResponse);
	}

	public InternalServiceException(final IError error, final IServiceError serviceError, final byte[] rawResponse) {
		super(error, serviceError, rawResponse);
	}

}
