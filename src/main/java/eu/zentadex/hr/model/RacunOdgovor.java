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
 * Klasa u kojoj se nalazi odgovor sa servera
 */
@Namespace(reference = "http://www.apis-it.hr/fin/2012/types/f73")
@Root(name = "RacunOdgovor")
@Order(elements = {"Zaglavlje", "Jir", "Greske"})
public class RacunOdgovor implements PotpisaniOdgovor {
//--------------------------------------------------------------------------------------------------------------------
// ATTRIBUTES
//--------------------------------------------------------------------------------------------------------------------

    /**
     * Zaglavlje odgovora
     */
    @Element(name = "Zaglavlje", required = true)
    protected Zaglavlje zaglavlje;

    /**
     * JIR odgovora
     */
    @Element(name = "Jir", required = false)
    protected String jir;

    /**
     * Greške odgovora
     */
    @Element(name = "Greske", required = false)
    protected Greske greske;

    // Optional attribute, so it is null when the response root has no Id.
    @Attribute(name = "Id", required = false)
    protected String id;

    /**
     * X509 certifikat dohvaćen pri uspješnoj validaciji potpisa
     */
    @Transient
    protected X509Certificate certifikat;

    // Marked @Transient, so it is not part of the XML. It holds only what setSoapString stores.
    @Transient
    protected String soapString;

//--------------------------------------------------------------------------------------------------------------------
// PUBLIC METHODS
//--------------------------------------------------------------------------------------------------------------------
    @Override
    public X509Certificate getCertifikat() {
        // Never filled by parsing. It stays null until setCertifikat is called.
        return this.certifikat;
    }

    @Override
    public IError getError() {
        // Same object as getGreske, which is null when no Greske element was returned.
        return getGreske();
    }

    /**
     * Getter of the error attribute.
     *
     * @return a value of the error attribute.
     */
    @Override
    public Greske getGreske() {
        return greske;
    }

    @Override
    public String getId() {
        return this.id;
    }

    /**
     * Vraca jir
     *
     * @return jir
     */
    public String getJir() {
        // Jir is optional, so this is null when the response has no Jir element. Check getGreske
        // in that case.
        return jir;
    }

    @Override
    public String getSoapString() {
        return this.soapString;
    }

    @Override
    public Zaglavlje getZaglavlje() {
        // Required when parsing, but a hand-built response may still hold null.
        return zaglavlje;
    }

    @Override
    public void setCertifikat(X509Certificate certifikat) {
        this.certifikat = certifikat;
    }

    /**
     * Setter for the error attribute.
     *
     * @param greske a value for the error attribute.
     */
    public void setGreske(Greske greske) {
        this.greske = greske;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Setter za jir
     *
     * @param value
     */
    public void setJir(String value) {
        this.jir = value;
    }

    @Override
    public void setSoapString(String soapString) {
        this.soapString = soapString;
    }

    /**
     * Setter for the zaglavlje attribute.
     *
     * @param zaglavlje a value for the zaglavlje attribute.
     */
    public void setZaglavlje(Zaglavlje zaglavlje) {
        this.zaglavlje = zaglavlje;
    }

}
