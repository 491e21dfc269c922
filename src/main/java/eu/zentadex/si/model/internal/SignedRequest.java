/*
 * A signable, XML-serializable request that also exposes its action and header.
 */
package eu.zentadex.si.model.internal;

import eu.zentadex.si.model.Header;

public interface SignedRequest extends Signable, XmlSerializable {
	public String getAction();
	public Header getHeader();
}
