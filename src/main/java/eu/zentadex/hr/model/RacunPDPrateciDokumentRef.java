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
 * &lt;element name="PrateciDokument">
 *   &lt;complexType>
 *     &lt;complexContent>
 *       &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *         &lt;sequence>
 *           &lt;element name="JirPD" type="{http://www.apis-it.hr/fin/2012/types/f73}JirType" minOccurs="0"/>
 *           &lt;element name="ZastKodPD" type="{http://www.apis-it.hr/fin/2012/types/f73}ZastKodType" minOccurs="0"/>
 *         &lt;/sequence>
 *       &lt;/restriction>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 * 
 */
@Root(name = "PrateciDokument")
@Order(elements = { "JirPD", "ZastKodPD" })
public class RacunPDPrateciDokumentRef {

    public RacunPDPrateciDokumentRef() {
        super();
    }

    // Argument order is JIR first, then the protection code. Either may be null, and a null
    // optional element is left out of the XML.
    public RacunPDPrateciDokumentRef(String jir, String zastKodPD) {
        super();
        this.jir = jir;
        this.zastKodPD = zastKodPD;
    }

    @Element(name = "JirPD", required = false)
    protected String jir;
    @Element(name = "ZastKodPD", required = false)
    protected String zastKodPD;

    /**
     * Dohvaća vrijednost polja jir.
     * 
     * @return možebitni objekt je {@link String }
     * 
     */
    public String getJir() {
        return jir;
    }

    /**
     * Dohvaća vrijednost polja zastKodPD.
     * 
     * @return možebitni objekt je {@link String }
     * 
     */
    public String getZastKodPD() {
        return zastKodPD;
    }

    /**
     * Postavlja vrijednost polja jir.
     * 
     * @param jir
     *            dozvoljeni objekt je {@link String }
     * 
     */
    public void setJir(String jir) {
        this.jir = jir;
    }

    /**
     * Postavlja vrijednost polja zastKodPD.
     * 
     * @param zastKodPD
     *            dozvoljeni objekt je {@link String }
     * 
     */
    public void setZastKodPD(String zastKodPD) {
        this.zastKodPD = zastKodPD;
    }

    @Override
    public String toString() {
        // Unset fields print as the text "null".
        return "PrateciDokument[JirPD=" + jir + ", ZastKodPD=" + zastKodPD + "]";
    }
}
