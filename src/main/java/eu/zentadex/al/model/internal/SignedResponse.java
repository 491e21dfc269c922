/*
 * Contract for signed responses, exposing their header, error and attached X509 certificate.
 */
package eu.zentadex.al.model.internal;

import eu.zentadex.al.model.Header;
import eu.zentadex.model.ISignedResponse;

import java.security.cert.X509Certificate;

/**
 * Base interface for AL responses.
 */
public interface SignedResponse extends Signable, XmlSerializable, ISignedResponse {

	public abstract Header getHeader();

	/**
	 * Fully qualified so the type is not confused with java.lang.Error.
	 */
	public abstract eu.zentadex.al.model.Error getError();

	public abstract void setCerticate(X509Certificate certificate);
	public abstract X509Certificate getCertificate();

}
