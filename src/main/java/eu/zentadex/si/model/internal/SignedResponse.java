/*
 * A signable, XML-serializable response that also exposes its header, any service error, and a
 * certificate that can be read and assigned.
 */
package eu.zentadex.si.model.internal;

import eu.zentadex.model.ISignedResponse;
import eu.zentadex.si.model.Header;

import java.security.cert.X509Certificate;

public interface SignedResponse extends ISignedResponse, Signable, XmlSerializable {
	public X509Certificate getCertificate();
	public eu.zentadex.si.model.Error getError();
	public Header getHeader();
	public void setCerticate(X509Certificate cert);
}
