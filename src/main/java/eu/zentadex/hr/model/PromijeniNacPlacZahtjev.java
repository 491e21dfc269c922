/*
 * Holds the data for a PromijeniNacPlac request, a Zaglavlje and a RacunPNP, which the Simple XML
 * framework writes with the xmlns and Id attributes first and then Zaglavlje and Racun. The usual
 * path is to build it from a RacunPNP, which also creates a fresh Zaglavlje, and then call
 * setZastKod with a private key. ZKGenerator computes the code from this whole request, and the
 * result is stored on the racun, where hasZastKod looks for it. soapString is transient, so it
 * stays in memory and is never written to the XML.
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
 * Klasa sluzi da container za XML markup na zahtjevu PromijeniNacPlac
 */
@Root(name = "PromijeniNacPlacZahtjev")
@Order(attributes = {"xmlns", "Id"}, elements = {"Zaglavlje", "Racun"})
public class PromijeniNacPlacZahtjev implements PotpisaniZahtjev {
//--------------------------------------------------------------------------------------------------------------------
// ATTRIBUTES
//--------------------------------------------------------------------------------------------------------------------

    @Attribute(name = "xmlns", required = false)
    private static final String namespaceUri = "http://www.apis-it.hr/fin/2012/types/f73";

    @Element(name = "Zaglavlje", required = true)
    protected Zaglavlje zaglavlje;

    // Written under the element name Racun, not the field or type name; it is required, so it
    // should be set before the request is serialized.
    @Element(name = "Racun", required = true)
    protected RacunPNP racunPNP;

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
    public PromijeniNacPlacZahtjev() {
    }

    /**
     * Konstruktor koji olaksava kreiranje zahtjeva
     *
     * @param racunPNP racun zahtjeva
     */
    public PromijeniNacPlacZahtjev(RacunPNP racunPNP) {
        // Each request built this way gets its own new Zaglavlje; the no-argument constructor
        // leaves both fields null.
        setZaglavlje(new Zaglavlje());
        setRacunPNP(racunPNP);
    }

//--------------------------------------------------------------------------------------------------------------------
// PUBLIC METHODS
//--------------------------------------------------------------------------------------------------------------------

    @Override
    public String getId() {
        return this.id;
    }

    /**
     * Getter za racunPNP
     *
     * @return racunPNP
     */
    public RacunPNP getRacunPNP() {
        return racunPNP;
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
        // Reads through getRacunPNP without a null check, so a racun must be set before this is
        // called.
        return getRacunPNP().getZastKod() != null;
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

    public void setRacunPNP(RacunPNP racunPNP) {
        this.racunPNP = racunPNP;
    }

    @Override
    public void setSoapString(String soapString) {
        this.soapString = soapString;
    }

    @Override
    public void setZaglavlje(Zaglavlje zaglavlje) {
        this.zaglavlje = zaglavlje;
    }

    // The code is stored first and then read back, so the return value equals
    // getRacunPNP().getZastKod(); if ZKGenerator throws CredentialsException, the racun keeps its
    // previous code.
    public String setZastKod(PrivateKey privateKey) throws CredentialsException {
        getRacunPNP().setZastKod(ZKGenerator.zastitniKod(this, privateKey));
        return getRacunPNP().getZastKod();
    }

}
