/*
 * Combines an identifier and SOAP text with an action name and a Header.
 */
package eu.zentadex.me.model.internal;

import eu.zentadex.me.model.Header;

public interface SignedRequest
        extends Signable, XmlSerializable {

    String getAction();

    Header getHeader();
}
