package eu.zentadex.sk.model.internal;

import eu.zentadex.model.IError;
import eu.zentadex.model.ISignedResponse;
import eu.zentadex.sk.model.ResponseHeader;

import java.security.cert.X509Certificate;

/**
 * A signed answer of the eKasa service.
 */
public interface SignedResponse extends ISignedResponse {

	/**
	 * eKasa reports errors as SOAP faults, so an answer carries none unless it says otherwise.
	 */
	@Override
	default IError getError() {
		return null;
	}

	ResponseHeader getHeader();

	X509Certificate getCertificate();

	void setCerticate(X509Certificate certificate);

	String getSoapString();

	void setSoapString(String soapString);
}
