/*
 * Holds a Provjera request: a Zaglavlje plus either a Racun or a RacunPD, both optional elements
 * written after Zaglavlje in that order. Each convenience constructor creates a fresh Zaglavlje
 * and fills exactly one of the two. setZastKod then has ZKGenerator compute a code from this
 * request and stores it on whichever racun is present. The Id attribute defaults to racunId until
 * setId replaces it.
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

/**
 * Klasa sluzi da container za XML markup na zahtjevu Provjera
 */
@Root(name = "ProvjeraZahtjev")
@Order(attributes = {"xmlns", "Id"}, elements = {"Zaglavlje", "Racun", "RacunPD"})
public class ProvjeraZahtjev implements PotpisaniZahtjev {
//--------------------------------------------------------------------------------------------------------------------
// ATTRIBUTES
//--------------------------------------------------------------------------------------------------------------------

    @Attribute(name = "xmlns", required = false)
    private static final String namespaceUri = "http://www.apis-it.hr/fin/2012/types/f73";

    @Element(name = "Zaglavlje", required = true)
    protected Zaglavlje zaglavlje;

    // Both Racun and RacunPD are optional, so nothing here stops both, or neither, from being set;
    // setZastKod and hasZastKod decide between them.
    @Element(name = "Racun", required = false)
    protected Racun racun;

    @Element(name = "RacunPD", required = false)
    protected RacunPD racunPD;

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
     * Default konstruktor
     */
    public ProvjeraZahtjev() {
    }

    /**
     * Konstruktor koji olaksava kreiranje zahtjeva
     *
     * @param racunPD racun s pratecim dokumentom koji se provjerava
     */
    public ProvjeraZahtjev(RacunPD racunPD) {
        // Only racunPD is filled and racun stays null, so setZastKod takes the RacunPD branch.
        setZaglavlje(new Zaglavlje());
        setRacunPD(racunPD);
    }

    /**
     * Konstruktor koji olaksava kreiranje zahtjeva
     *
     * @param racun racun koji se provjerava
     */
    public ProvjeraZahtjev(Racun racun) {
        setZaglavlje(new Zaglavlje());
        setRacun(racun);
    }

//--------------------------------------------------------------------------------------------------------------------
// PUBLIC METHODS
//--------------------------------------------------------------------------------------------------------------------

    @Override
    public String getId() {
        return this.id;
    }

    /**
     * Getter za racunPD
     *
     * @return racunPD
     */
    public RacunPD getRacunPD() {
        return racunPD;
    }

    /**
     * Getter za racun
     * @return racun
     */
    public Racun getRacun() {
        return this.racun;
    }

    @Override
    public String getSoapString() {
        return this.soapString;
    }

    @Override
    public Zaglavlje getZaglavlje() {
        return zaglavlje;
    }

    public boolean hasZastKod() {
        // Checks each racun for null before reading its code, so it returns false when neither is
        // set and true when either one carries a code.
        return (getRacun() != null && getRacun().getZastKod() != null) || (getRacunPD() != null && getRacunPD().getZastKod() != null);
    }

    /**
     * Setter za Id poruke.
     * @param id identifikator poruke
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setRacun(Racun racun){
        this.racun=racun;
    }

    public void setRacunPD(RacunPD racunPD) {
        this.racunPD = racunPD;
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
        // Racun wins when both are set: with a Racun and a RacunPD present, only the Racun
        // receives the code and the RacunPD is left unchanged.
        if (getRacun() != null) {
            getRacun().setZastKod(ZKGenerator.zastitniKod(this, privateKey));
            return getRacun().getZastKod();
        } else if (getRacunPD() != null) {
            getRacunPD().setZastKod(ZKGenerator.zastitniKod(this, privateKey));
            return getRacunPD().getZastKod();
        }
        // With neither racun set, ZKGenerator is not called, nothing is stored, and the method
        // returns null.
        return null;
    }

}
