/*
 * Describes a request that combines an id and its SOAP text with a settable Zaglavlje header.
 */
package eu.zentadex.hr.model.internal;

import eu.zentadex.hr.model.Zaglavlje;

public interface PotpisaniZahtjev extends Signable, XmlSerializable {

    Zaglavlje getZaglavlje();
    void setZaglavlje( Zaglavlje zaglavlje );

}
