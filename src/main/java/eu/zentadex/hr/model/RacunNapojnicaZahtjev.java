/*
 * Holds a Napojnica request: a Zaglavlje and a RacunNapojnica, which Simple XML writes under the
 * root NapojnicaZahtjev with the racun as element Racun. Building it from a RacunNapojnica creates
 * a fresh Zaglavlje. setZastKod then has ZKGenerator compute a code from this whole request and
 * stores it on the racun, where hasZastKod checks for it. The Id attribute starts as racunId, and
 * soapString is transient, so it is kept in memory only.
 */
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

@Root(name = "NapojnicaZahtjev")
@Order(attributes = {"xmlns", "Id"}, elements = {"Zaglavlje", "Racun"})
public class RacunNapojnicaZahtjev implements PotpisaniZahtjev {
//--------------------------------------------------------------------------------------------------------------------
// ATTRIBUTES
//--------------------------------------------------------------------------------------------------------------------

    @Attribute(name = "xmlns", required = false)
    private static final String namespaceUri = "http://www.apis-it.hr/fin/2012/types/f73";

    @Element(name = "Zaglavlje", required = true)
    protected Zaglavlje zaglavlje;

    // Required and written under the name Racun although the type is RacunNapojnica, so its
    // Napojnica child appears inside the Racun element.
    @Element(name = "Racun", required = true)
    protected RacunNapojnica racunNapojnica;

    @Transient
    protected String soapString;
    /**
     * Id atribut poruke
     */
    @Attribute(name = "Id", required = false)
    protected String id = "racunId";
//--------------------------------------------------------------------------------------------------------------------
// CONSTRUCTORS
//--------------------------------------------------------------------------------------------------------------------

    /**
     * Standardni konstruktor
     */
    public RacunNapojnicaZahtjev() {
    }

    /**
     * Konstruktor koji olaksava kreiranje zahtjeva
     *
     * @param racunNapojnica racun s napojnicom
     */
    public RacunNapojnicaZahtjev(RacunNapojnica racunNapojnica) {
        // Every request built this way starts with its own new Zaglavlje.
        setZaglavlje(new Zaglavlje());
        setRacunNapojnica(racunNapojnica);
    }

//--------------------------------------------------------------------------------------------------------------------
// PUBLIC METHODS
//--------------------------------------------------------------------------------------------------------------------

    @Override
    public String getId() {
        return this.id;
    }

    /**
     * Getter za racunNapojnica
     *
     * @return racunNapojnica
     */
    public RacunPD getRacunNapojnica() {
        // Returns the RacunNapojnica through the wider RacunPD type, so callers need a cast to
        // reach getNapojnica.
        return this.racunNapojnica;
    }

    @Override
    public String getSoapString() {
        return this.soapString;
    }

    @Override
    public Zaglavlje getZaglavlje() {
        return this.zaglavlje;
    }

    public boolean hasZastKod() {
        // Has no null check on the racun, so one must be set before this is called.
        return getRacunNapojnica().getZastKod() != null;
    }

    /**
     * Setter za Id poruke.
     *
     * @param id identifikator poruke
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setRacunNapojnica(RacunNapojnica racunNapojnica) {
        this.racunNapojnica = racunNapojnica;
    }

    @Override
    public void setSoapString(String soapString) {
        this.soapString = soapString;
    }

    @Override
    public void setZaglavlje(Zaglavlje zaglavlje) {
        this.zaglavlje = zaglavlje;
    }

    public String setZastKod(PrivateKey privateKey) throws CredentialsException {
        // Throws NullPointerException if no racun is set; on a CredentialsException, the racun
        // keeps its old code.
        getRacunNapojnica().setZastKod(ZKGenerator.zastitniKod(this, privateKey));
        return getRacunNapojnica().getZastKod();
    }

}
