/*
 * Describes a response that combines an id and its SOAP text with a Zaglavlje header, Greske
 * errors and a settable X509 certificate, and is also an ISignedResponse.
 */
package eu.zentadex.hr.model.internal;

import eu.zentadex.hr.model.Greske;
import eu.zentadex.hr.model.Zaglavlje;
import eu.zentadex.model.ISignedResponse;

import java.security.cert.X509Certificate;

public interface PotpisaniOdgovor extends Signable, XmlSerializable, ISignedResponse {

    Zaglavlje getZaglavlje();

    Greske getGreske();

    X509Certificate getCertifikat();
    void setCertifikat( X509Certificate certifikat );

}
