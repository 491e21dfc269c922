/*
 * Carries an HTTP status code and the raw response body. getMessage combines them with the base
 * message, and when XmlUtils finds a SOAP fault it shows the fault text instead of the body.
 */
package eu.zentadex.exceptions;

import eu.zentadex.intern.XmlUtils;

import java.io.UnsupportedEncodingException;

@SuppressWarnings("serial")
public class HttpException extends TechnicalException {

	private int responseCode;

	private byte[] responseData;

	public HttpException() {
	}

	public HttpException(final int responseCode, final String message, final byte[] responseData,
			final Throwable cause) {
		super(message, cause);
		this.responseCode = responseCode;
		this.responseData = responseData;
	}

	public int getResponseCode() {
		return this.responseCode;
	}

	public byte[] getResponseData() {
		return this.responseData;
	}

	/**
	 * Decodes the body as UTF-8, which every Java platform supports, so the RuntimeException wrap
	 * is not expected to fire.
	 */
	public String getResponseDataAsString() {
		if (this.responseData == null) {
			return null;

		} else {
			try {
				return new String(this.responseData, "UTF-8");
			} catch (final UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public String getMessage() {
		final String responseString = getResponseDataAsString();
		final String soapError = XmlUtils.getSoapError(responseString);

		// With code 500, message Bad and a body in which no SOAP fault is found, the result is
		// HTTP 500 Bad - RESPONSE=[body].
		return new StringBuilder() //
				.append("HTTP ") //
				.append(this.responseCode) //
				.append(" ") //
				.append(super.getMessage()) //
				.append(" - ") //
				.append(soapError == null ? "RESPONSE=[" + responseString + "]" : soapError) //
				.toString();
	}

}
