package eu.zentadex.hr.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

/**
 * Generisan javom za definiciju željene strukture XML elementa.
 * 
 * <p>
 * Sljedeći fragment šeme definiše očekivani sadržaj koji se nalazi u ovoj klasi.
 * 
 * <pre>
 * &lt;element name="Racun">
 *   &lt;complexType>
 *     &lt;complexContent>
 *       &lt;extension base="{http://www.apis-it.hr/fin/2012/types/f73}RacunType">
 *         &lt;sequence>
 *           &lt;element name="PrateciDokument" type="{http://www.apis-it.hr/fin/2012/types/f73}RacunPrateciDokumentPlusType" minOccurs="0"/>
 *           &lt;element name="PromijenjeniNacinPlac" type="{http://www.apis-it.hr/fin/2012/types/f73}PromijenjeniNacinPlacanjaType" minOccurs="0"/>
 *         &lt;/sequence>
 *       &lt;/extension>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 * 
 */
@Root(name = "Racun")
@Order(elements = { "Oib", "USustPdv", "DatVrijeme", "OznSlijed", "BrRac", "Pdv", "Pnp", "OstaliPor", "IznosOslobPdv",
        "IznosMarza", "IznosNePodlOpor", "Naknade", "IznosUkupno", "NacinPlac", "OibOper", "ZastKod", "NakDost",
        "ParagonBrRac", "SpecNamj", "PrateciDokument", "PromijenjeniNacinPlac" })
public class RacunPNP extends Racun {

    public RacunPNP() {
        super();
    }

    // @Order on this class also lists every element inherited from Racun, with PrateciDokument and
    // PromijenjeniNacinPlac last. A new element must be added to that list in its schema position.
    @Element(name = "PrateciDokument", required = false)
    protected RacunPNPRef prateciDokument;
    // Optional. When null, the element is left out of the XML, and the same holds for
    // PrateciDokument.
    @Element(name = "PromijenjeniNacinPlac", required = false)
    protected NacinPlacanja promijenjeniNacinPlac;

    /**
     * Dohvaća vrijednost polja prateciDokument.
     * 
     * @return možebitni objekt je {@link RacunPNPRef }
     * 
     */
    public RacunPNPRef getPrateciDokument() {
        return prateciDokument;
    }

    /**
     * Dohvaća vrijednost polja promijenjeniNacinPlac.
     * 
     * @return možebitni objekt je {@link NacinPlacanja }
     * 
     */
    public NacinPlacanja getPromijenjeniNacinPlac() {
        return promijenjeniNacinPlac;
    }

    /**
     * Postavlja vrijednost polja prateciDokument.
     * 
     * @param prateciDokument
     *            dozvoljeni objekt je {@link RacunPNPRef }
     * 
     */
    public void setPrateciDokument(RacunPNPRef prateciDokument) {
        this.prateciDokument = prateciDokument;
    }

    /**
     * Postavlja vrijednost polja promijenjeniNacinPlac.
     * 
     * @param promijenjeniNacinPlac
     *            dozvoljeni objekt je {@link NacinPlacanja }
     * 
     */
    public void setPromijenjeniNacinPlac(NacinPlacanja promijenjeniNacinPlac) {
        this.promijenjeniNacinPlac = promijenjeniNacinPlac;
    }
}
