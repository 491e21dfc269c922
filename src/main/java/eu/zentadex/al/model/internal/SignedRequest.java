package eu.zentadex.al.model.internal;

import eu.zentadex.al.model.Header;

/**
 * Base interface for AL requests.
 */
public interface SignedRequest extends Signable, XmlSerializable {

	/**
	 * Id and SOAP string handling come from the extended interfaces.
	 */
	public abstract String getAction();

	public abstract Header getHeader();

}
