/*
 * Base for service-call failures, holding either an IError or a message and cause, plus an
 * optional service error, signed response and raw reply bytes. The SOAP fault is parsed from the
 * raw bytes once and cached, getError falls back to the signed response, and isSignatureProblem
 * checks both the cause and the service error.
 */
package eu.zentadex.exceptions;

import eu.zentadex.intern.XmlUtils;
import eu.zentadex.model.IError;
import eu.zentadex.model.IServiceError;
import eu.zentadex.model.ISignedResponse;

import java.io.UnsupportedEncodingException;

@SuppressWarnings("serial")
public class ServiceException extends ZentadexException {

	/**
	 * Null until getSOAPError first runs, which marks soapError as not yet computed.
	 */
	private Boolean isSoapError;
	private String soapError;

	private IServiceError serviceError;
	private IError error;

	private byte[] rawResponse;

	private ISignedResponse serviceResponse;

	public ServiceException() {
	}

	public ServiceException(final IError error, final byte[] rawResponse) {
		// The error's toString becomes the message, so error must not be null.
		super(error.toString());
		this.error = error;
		this.rawResponse = rawResponse;
	}

	public ServiceException(final String message, final Throwable cause) {
		this(message, cause, null, null, null);
	}

	public ServiceException(final String message, final Throwable cause, final IServiceError serviceError,
			final ISignedResponse serviceResponse, final byte[] rawResponse) {
		super(message, cause);
		this.serviceError = serviceError;
		this.serviceResponse = serviceResponse;
		this.rawResponse = rawResponse;
	}

	public ServiceException(final IError error, final IServiceError serviceError, final byte[] rawResponse) {
		this(error, rawResponse);
		this.serviceError = serviceError;
	}

	public boolean isServiceError() {
		return this.serviceError != null;
	}

	public IServiceError getServiceError() {
		return this.serviceError;
	}

	public boolean isSOAPError() {
		if (isSoapError == null) {
			// Fills the cache so the Boolean below is set before it is unboxed.
			getSOAPError();
		}
		return this.isSoapError;
	}

	/**
	 * Lazily parses the raw response for a SOAP fault and caches the result.
	 */
	public String getSOAPError() {
		// rawResponse has no setter, so a result cached once stays valid.
		if (isSoapError == null){
			this.soapError = XmlUtils.getSoapError(getRawResponseString());
			this.isSoapError = this.soapError != null;
		}
		return soapError;
	}

	public ISignedResponse getServiceResponse() {
		return this.serviceResponse;
	}

	public IError getError() {
		if (this.error != null) {
			return this.error;

		} else if (this.serviceResponse != null) {
			return this.serviceResponse.getError();

		} else {
			return null;
		}
	}

	public byte[] getRawResponse() {
		return this.rawResponse;
	}

	public String getRawResponseString() {
		if (this.rawResponse == null) {
			return null;
		}
		try {
			return new String(this.rawResponse, "UTF-8");

		} catch (final UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isSignatureProblem() {
		// True when the cause is any CipherException, including signature, credential and
		// certificate failures, or when the service error is flagged, as ServiceError does for
		// code 4.
		return getCause() instanceof CipherException
				|| (getServiceError() != null && getServiceError().isSignatureProblem());
	}
}
