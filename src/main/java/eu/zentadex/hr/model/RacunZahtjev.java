package eu.zentadex.hr.model;

import eu.zentadex.exceptions.CredentialsException;
import eu.zentadex.hr.client.ZKGenerator;
import eu.zentadex.hr.model.internal.PotpisaniZahtjev;

import java.security.PrivateKey;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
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
 * &lt;element name="RacunZahtjev">
 *   &lt;complexType>
 *     &lt;complexContent>
 *       &lt;extension base="{http://www.apis-it.hr/fin/2012/types/f73}BasePoslovniZahtjev">
 *         &lt;sequence>
 *           &lt;element name="Zaglavlje" type="{http://www.porezna-uprava.hr/fin/2013/types/f73}ZaglavljePoslovniZahtjev"/>
 *           &lt;element name="Racun" type="{http://www.apis-it.hr/fin/2012/types/f73}RacunPlusType"/>
 *         &lt;/sequence>
 *       &lt;/extension>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * &lt;/element>
 * </pre>
 * 
 */
@Root(name = "RacunZahtjev")
@Order(
        attributes = { "xmlns", "Id" },
        elements = { "Zaglavlje", "Racun" })
public class RacunZahtjev implements PotpisaniZahtjev {

    public RacunZahtjev() {
        super();
    }

    // A new Zaglavlje gives each request a random message id and the current time.
    public RacunZahtjev(Racun racun) {
        super();
        setZaglavlje(new Zaglavlje());
        setRacun(racun);
    }

    @Attribute(name = "xmlns", required = false)
    private static final String namespace = "http://www.apis-it.hr/fin/2012/types/f73";
    @Element(name = "Zaglavlje", required = true)
    protected Zaglavlje zaglavlje;
    @Element(name = "Racun", required = true)
    protected Racun racun;
    @Transient
    protected String soapString;
    // Defaults to "racunId" unless setId replaces it.
    @Attribute(name = "Id", required = false)
    protected String id = "racunId";

    @Override
    public String getId() {
        return id;
    }

    /**
     * Dohvaća vrijednost polja racun.
     * 
     * @return možebitni objekt je {@link Racun }
     * 
     */
    public Racun getRacun() {
        return racun;
    }

    /**
     * Vraća zapisani SOAP zahtjev koji je poslan na Poreznu.
     */
    @Override
    public String getSoapString() {
        return soapString;
    }

    @Override
    public Zaglavlje getZaglavlje() {
        return zaglavlje;
    }

    // Throws NullPointerException if no Racun has been set.
    public boolean hasZastKod() {
        return getRacun().getZastKod() != null;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Postavlja vrijednost polja racun.
     * 
     * @param racun
     *            dozvoljeni objekt je {@link Racun }
     * 
     */
    public void setRacun(Racun racun) {
        this.racun = racun;
    }

    @Override
    public void setSoapString(String soapString) {
        this.soapString = soapString;
    }

    @Override
    public void setZaglavlje(Zaglavlje zaglavlje) {
        this.zaglavlje = zaglavlje;
    }

    // The code is computed from this request when the method is called, so racun must be complete
    // first. The stored value is overwritten and then returned.
    public String setZastKod(PrivateKey privateKey) throws CredentialsException {
        getRacun().setZastKod(ZKGenerator.zastitniKod(this, privateKey));
        return getRacun().getZastKod();
    }
}
