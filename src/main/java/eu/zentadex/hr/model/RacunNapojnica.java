/*
 * Extends RacunPD with an optional Napojnica element; the Order list repeats every parent element
 * and puts Napojnica last, after PrateciDokument.
 */
package eu.zentadex.hr.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "RacunNapojnica")
@Order(
        elements = {
                "Oib",
                "USustPdv",
                "DatVrijeme",
                "OznSlijed",
                "BrRac",
                "Pdv",
                "Pnp",
                "OstaliPor",
                "IznosOslobPdv",
                "IznosMarza",
                "IznosNePodlOpor",
                "Naknade",
                "IznosUkupno",
                "NacinPlac",
                "OibOper",
                "ZastKod",
                "NakDost",
                "ParagonBrRac",
                "SpecNamj",
                "PrateciDokument",
                "Napojnica"
        }
)
public class RacunNapojnica extends RacunPD{
    // Null by default; because it is not required, it can be left unset.
    @Element(name = "Napojnica",required = false)
    protected Napojnica napojnica;
    public RacunNapojnica() {
    }

    /**
     * Konsturktor koji olaksava kreiranje zahtjeva
     *
     * @param racunZahtjev zahtjev u koji se doda ovaj racun
     */
    public RacunNapojnica(RacunPDZahtjev racunZahtjev) {
        // Registers this object as the RacunPD of the given RacunPDZahtjev, not of a
        // RacunNapojnicaZahtjev; the implicit super call is RacunPD(), so registration happens
        // only once.
        racunZahtjev.setRacunPD(this);
    }

    public Napojnica getNapojnica() {
        return this.napojnica;
    }

    public void setNapojnica(Napojnica napojnica) {
        this.napojnica = napojnica;
    }
}
