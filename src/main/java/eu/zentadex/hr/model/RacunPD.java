/*
 * Extends Racun with an optional PrateciDokument reference, written as the last element after all
 * of Racun's elements. The Order list repeats every Racun element in the same order and adds
 * PrateciDokument at the end. The root name stays Racun, so in XML a RacunPD looks like a Racun
 * with one more child.
 */
package eu.zentadex.hr.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Racun, uz glavne osnovne stavke, ima i prateći dokument
 */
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
                "PrateciDokument"
        }
)
@Root(name = "Racun")
public class RacunPD extends Racun {
//--------------------------------------------------------------------------------------------------------------------
// ATTRIBUTES
//--------------------------------------------------------------------------------------------------------------------

    /**
     * Prateći dokument
     */
    @Element(name = "PrateciDokument", required = false)
    protected RacunPDPrateciDokumentRef prateciDokumentRef;

//--------------------------------------------------------------------------------------------------------------------
// CONSTRUCTORS
//--------------------------------------------------------------------------------------------------------------------

    /**
     * Standardni konstruktor
     */
    public RacunPD() {
    }

    /**
     * Konstruktor koji olaksava kreiranje zahtjeva
     *
     * @param racunPDZahtjev zahtjev u koji se doda ovaj racun
     */
    public RacunPD(RacunPDZahtjev racunPDZahtjev) {
        // Stores this object in the given RacunPDZahtjev while its fields are still empty, so they
        // are filled through setters afterwards. The implicit super call is Racun(), so Racun's
        // RacunZahtjev registration does not run.
        racunPDZahtjev.setRacunPD(this);
    }

//--------------------------------------------------------------------------------------------------------------------
// PUBLIC METHODS
//--------------------------------------------------------------------------------------------------------------------

    public RacunPDPrateciDokumentRef getPrateciDokumentRef() {
        return this.prateciDokumentRef;
    }

    // Null leaves PrateciDokument out of the XML, since the element is optional.
    public void setPrateciDokumentRef(RacunPDPrateciDokumentRef prateciDokumentRef) {
        this.prateciDokumentRef = prateciDokumentRef;
    }

}
