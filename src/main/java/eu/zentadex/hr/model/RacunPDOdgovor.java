package eu.zentadex.hr.model;

import eu.zentadex.hr.model.internal.PotpisaniOdgovor;
import eu.zentadex.model.IError;

import java.security.cert.X509Certificate;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Generisan javom za definiciju željene strukture XML elementa.
 * 
 * <p>
 * Sljedeći fragment šeme definiše očekivani sadržaj koji se nalazi u ovoj klasi.
 * 
 * <pre>
 * &lt;element name="RacunPDOdgovor">
 *   &lt;complexType>
 *     &lt;complexContent>
 *       &lt;extension base="{http://www.apis-it.hr/fin/2012/types/f73}BasePoslovniOdgovor">
 *         &lt;sequence>
 *           &lt;element name="Zaglavlje" type="{http://www.porezna-uprava.hr/fin/2013/types/f73}ZaglavljePoslovniOdgovor"/>
 *           &lt;element name="Jir" type="{http://www.apis-it.hr/fin/2012/types/f73}IdentifikatorPorukeType" minOccurs="0"/>
 *           &lt;element name="Greske" minOccurs="0">
 *             &lt;complexType>
 *               &lt;complexContent>
 *                 &lt;extension base="{http://www.apis-it.hr/fin/2012/types/f73}GreskeType">
 *                   &lt;sequence>
 *                     &lt;element name="Sif" type="{http://www.apis-it.hr/fin/2012/types/f73}PomSifraGreskaNezapisivoType" minOccurs="0"/>
 *                     &lt;element name="Poruka" type="{http://www.apis-it.hr/fin/2012/types/f73}PorukaNezapisivoType" minOccurs="0"/>
 *                   &lt;/sequence>
 *                 &lt;/extension>
 *               &lt;/complexContent>
 *             &lt;/complexType>
 *           &lt;/element>
 *         &lt;/sequence>
 *       &lt;/extension>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 * 
 */
@Root(name = "RacunPDOdgovor")
@Order(elements = { "Zaglavlje", "Jir", "Greske" })
@Namespace(reference = "http://www.apis-it.hr/fin/2012/types/f73")
public class RacunPDOdgovor implements PotpisaniOdgovor {

    // Simple XML creates the response through this no-argument constructor and then fills the
    // annotated fields from the parsed XML.
    public RacunPDOdgovor() {
        super();
    }

    // Zaglavlje is the only required element. Jir and Greske may be absent, so their getters can
    // return null. @Order fixes the sequence Zaglavlje, Jir, Greske.
    @Element(name = "Zaglavlje", required = true)
    protected Zaglavlje zaglavlje;
    @Element(name = "Jir", required = false)
    protected String jir;
    @Element(name = "Greske", required = false)
    protected Greske greske;
    // The Id attribute is optional and stays null when the response omits it.
    @Attribute(name = "Id", required = false)
    protected String id;
    // Neither the certificate nor the SOAP string is read from or written to the XML. The caller
    // sets both after parsing, and until then they are null.
    @Transient
    protected X509Certificate certifikat;
    @Transient
    protected String soapString;

    @Override
    public X509Certificate getCertifikat() {
        return certifikat;
    }

    // Returns the same object as getGreske(), so it is null whenever the response carries no
    // Greske element.
    @Override
    public IError getError() {
        return getGreske();
    }

    @Override
    public Greske getGreske() {
        return greske;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getJir() {
        return jir;
    }

    /**
     * Vraća zapisani SOAP odgovor od Porezne.
     */
    @Override
    public String getSoapString() {
        return soapString;
    }

    @Override
    public Zaglavlje getZaglavlje() {
        return zaglavlje;
    }
    

    @Override
    public void setCertifikat(X509Certificate certifikat) {
        this.certifikat = certifikat;
    }

    /**
     * Postavlja vrijednost polja greske.
     * 
     * @param greske
     *            dozvoljeni objekt je {@link Greske }
     * 
     */
    public void setGreske(Greske greske) {
        this.greske = greske;
    }


    @Override
    public void setId(String id) {
        this.id = id;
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

    @Override
    public void setSoapString(String soapString) {
        this.soapString = soapString;
    }



    /**
     * Postavlja vrijednost polja zaglavlje.
     * 
     * @param zaglavlje
     *            dozvoljeni objekt je {@link Zaglavlje }
     * 
     */
    public void setZaglavlje(Zaglavlje zaglavlje) {
        this.zaglavlje = zaglavlje;
    }
}
