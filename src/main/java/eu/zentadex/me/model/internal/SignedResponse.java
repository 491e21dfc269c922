/*
 * Adds a Header, an error and a readable and settable X509 certificate to an identified,
 * SOAP-serializable ISignedResponse.
 */
package eu.zentadex.me.model.internal;

import eu.zentadex.me.model.Header;
import eu.zentadex.model.ISignedResponse;

import java.security.cert.X509Certificate;

public interface SignedResponse
        extends Signable, XmlSerializable, ISignedResponse {

    eu.zentadex.me.model.Error getError();

    Header getHeader();
    
    X509Certificate getCertificate();

    void setCerticate(X509Certificate certificate);
}
