package eu.zentadex.hr.model;

import eu.zentadex.hr.qrcode.QRCodeUtil;
import eu.zentadex.hr.model.adapters.AmountAdapter;
import eu.zentadex.hr.model.adapters.DateTimeAdapter;
import eu.zentadex.hr.utils.DateUtil;
import eu.zentadex.utils.Util;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * Racun koji se sastoji od glavnih osnovnih stavki
 * <p>
 * 1. Oib
 * 2. U sustavu PDV-a
 * 3. Datum i vrijeme
 * 4. Oznaka slijednosti
 * 5. Broj racuna
 * 6. PDV
 * 7. PNP
 * 8. Ostali porezi
 * 9. Iznos oslobodjenja PDV-a
 * 10.Iznos Marza
 * 11.Iznos ne podlijeze oporezivanju
 * 12.Naknade
 * 13.Iznos Ukupno
 * 14.Nacin Placanja
 * 15.Oib Operatera
 * 16.Zastitni Kod
 * 17.Naknadna Dostava
 * 18.Paragon broj racuna
 * 19.Specifikacija namjene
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
                "SpecNamj"
        }
)
@Root(name = "Racun")
public class Racun {
//--------------------------------------------------------------------------------------------------------------------
// ATTRIBUTES
//--------------------------------------------------------------------------------------------------------------------

    /**
     * Oib
     */
    @Element(name = "Oib", required = true)
    protected String oib;

    /**
     * Racun u sustavu PDV-a
     */
    @Element(name = "USustPdv", required = true)
    protected boolean usustPdv;

    /**
     * Datum i vrijeme
     */
    @Element(name = "DatVrijeme", required = true)
    @Convert(DateTimeAdapter.class)
    protected Date datVrijeme;

    /**
     * Oznaka slijednosti
     */
    @Element(name = "OznSlijed", required = true)
    protected OznakaSlijednosti oznSlijed;

    /**
     * Broj Racuna
     */
    @Element(name = "BrRac", required = true)
    protected BrojRacuna brRac;

    /**
     * Porez na dodanu vrijednost
     */
    @Element(name = "Pdv", required = false)
    protected Pdv pdv;

    /**
     * Porez na potrosnju
     */
    @Element(name = "Pnp", required = false)
    protected PorezNaPotrosnju pnp;

    /**
     * Ostali porezi
     */
    @Element(name = "OstaliPor", required = false)
    protected OstaliPorezi ostaliPor;

    /**
     * Iznos oslobodjenja poreza
     */
    @Element(name = "IznosOslobPdv", required = false)
    @Convert(AmountAdapter.class)
    protected Double iznosOslobPdv;

    /**
     * Iznos marze
     */
    @Element(name = "IznosMarza", required = false)
    @Convert(AmountAdapter.class)
    protected Double iznosMarza;

    /**
     * Iznos koji ne podlijeze oporezivanju
     */
    @Element(name = "IznosNePodlOpor", required = false)
    @Convert(AmountAdapter.class)
    protected Double iznosNePodlOpor;

    /**
     * Naknade
     */
    @Element(name = "Naknade", required = false)
    protected Naknade naknade;

    /**
     * Iznos ukupno placeno
     */
    @Element(name = "IznosUkupno", required = true)
    @Convert(AmountAdapter.class)
    protected Double iznosUkupno;

    /**
     * Nacin placanja
     */
    @Element(name = "NacinPlac", required = true)
    protected NacinPlacanja nacinPlac;

    /**
     * Oib operatera
     */
    @Element(name = "OibOper", required = true)
    protected String oibOper;

    /**
     * Zastitni kod
     */
    @Element(name = "ZastKod", required = false)
    protected String zastKod;

    /**
     * Oznaka naknadne dostave
     */
    @Element(name = "NakDost", required = true)
    protected boolean nakDost;

    /**
     * Broj paragon racuna
     */
    @Element(name = "ParagonBrRac", required = false)
    protected String paragonBrRac;

    /**
     * Specifikacija namjene
     */
    @Element(name = "SpecNamj", required = false)
    protected String specNamj;

//--------------------------------------------------------------------------------------------------------------------
// CONSTRUCTORS
//--------------------------------------------------------------------------------------------------------------------

    /**
     * Default konstruktor
     */
    public Racun() {
    }

    /**
     * Konsturktor koji olaksava kreiranje zahtjeva
     *
     * @param racunZahtjev zahtjev u koji se doda ovaj racun
     */
    public Racun(RacunZahtjev racunZahtjev) {
        // Registers this invoice on the request before any field is set. The request holds this
        // same object, so later setter calls change what it sends. A null request throws
        // NullPointerException.
        racunZahtjev.setRacun(this);
    }

//--------------------------------------------------------------------------------------------------------------------
// PUBLIC METHODS
//--------------------------------------------------------------------------------------------------------------------

    /**
     * Getter za broj racuna
     *
     * @return broj racuna
     */
    public BrojRacuna getBrRac() {
        return brRac;
    }

    /**
     * Getter za datum i vrijeme
     *
     * @return datum i vrijeme
     */
    public Date getDatVrijeme() {
        // Returns the stored Date itself, not a copy, so changing it changes the invoice.
        return datVrijeme;
    }

    /**
     * Dohvati iznos marze
     *
     * @return iznosMarza
     */
    public Double getIznosMarza() {
        return this.iznosMarza;
    }

    /**
     * Dohvati iznos ne podlijeze oporezivanju
     *
     * @return iznos ne podlijeze oporezivanju
     */
    public Double getIznosNePodlOpor() {
        return this.iznosNePodlOpor;
    }

    public Double getIznosOslobPdv() {
        return this.iznosOslobPdv;
    }

    // Null until set, although IznosUkupno is a required element.
    public Double getIznosUkupno() {
        return this.iznosUkupno;
    }

    /**
     * Getter za nacin placanja
     *
     * @return nacin placanja
     */
    public NacinPlacanja getNacinPlac() {
        return this.nacinPlac;
    }

    public Naknade getNaknade() {
        return this.naknade;
    }

    /**
     * Getter za oib
     *
     * @return oib
     */
    public String getOib() {
        return this.oib;
    }

    /**
     * Getter za operaterov oib
     *
     * @return oib
     */
    public String getOibOper() {
        return this.oibOper;
    }

    public OstaliPorezi getOstaliPor() {
        return this.ostaliPor;
    }

    public OznakaSlijednosti getOznSlijed() {
        return this.oznSlijed;
    }

    public String getParagonBrRac() {
        return this.paragonBrRac;
    }

    public Pdv getPdv() {
        return this.pdv;
    }

    public PorezNaPotrosnju getPnp() {
        return this.pnp;
    }

    /**
     * Getter za QR kod content
     *
     * @return QR code content
     */
    public String getQRCodeContent() {
        // Same as getQRCodeContent(null), for an invoice that has no JIR yet.
        return this.getQRCodeContent(null);
    }

    /**
     * Getter za QR kod content
     *
     * @param jir jir
     * @return QR code content
     */
    public String getQRCodeContent(String jir) {
        // Built from ZastKod, IznosUkupno and DatVrijeme, so set those first. A ZastKod set by the
        // request's setZastKod is what ends up in the content.
        return QRCodeUtil.getContent(jir, this.getZastKod(), this.getIznosUkupno(), this.getDatVrijeme());
    }

    /**
     * Getter za specname
     *
     * @return specname
     */
    public String getSpecNamj() {
        return this.specNamj;
    }

    /**
     * Getter za zaštitni kod
     *
     * @return zaštitni kod
     */
    public String getZastKod() {
        return this.zastKod;
    }

    // Primitive boolean, so it is false until set and is always written to the XML.
    public boolean isNakDost() {
        return this.nakDost;
    }

    // Primitive boolean, so it defaults to false and is always written, since USustPdv is
    // required.
    public boolean isUSustPdv() {
        return this.usustPdv;
    }

    /**
     * Setter za broj racuna
     *
     * @param brRac broj racuna
     */
    public void setBrRac(BrojRacuna brRac) {
        this.brRac = brRac;
    }

    /**
     * Parsira Date iz stringa
     *
     * @param datVrijeme datum i vrijeme zapisani kao String
     */
    public void setDatVrijeme(String datVrijeme) throws IllegalArgumentException {
        // Parsing is delegated to DateUtil.parseDateTime. The signature names
        // IllegalArgumentException for rejected text.
        this.datVrijeme = DateUtil.parseDateTime(datVrijeme);
    }

    public void setDatVrijeme(Date datVrijeme) {
        // Stores the given Date reference without copying, so the caller's later changes show up
        // here.
        this.datVrijeme = datVrijeme;
    }

    /**
     * Postavlja zaokruzeni iznos marze
     *
     * @param iznosMarza iznos Marza
     */
    public void setIznosMarza(Double iznosMarza) {
        // Rounded once through Util.roundAmount when set. Values injected by XML parsing bypass
        // this setter and are not rounded here.
        this.iznosMarza = Util.roundAmount(iznosMarza);
    }

    public void setIznosNePodlOpor(Double iznosNePodlOpor) {
        // Rounded like the other amounts. Only the rounded value is kept, not the raw input.
        this.iznosNePodlOpor = Util.roundAmount(iznosNePodlOpor);
    }

    /**
     * Postavlja zaokruzeni iznos oslobodjenja poreza
     *
     * @param iznosOslobPdv iznos oslobodjenja poreza
     */
    public void setIznosOslobPdv(Double iznosOslobPdv) {
        // Rounded through Util.roundAmount. The unrounded input is not kept.
        this.iznosOslobPdv = Util.roundAmount(iznosOslobPdv);
    }

    /**
     * Postavlja zaokruzeni ukupni iznos
     *
     * @param iznosUkupno iznos ukupno
     */
    public void setIznosUkupno(Double iznosUkupno) {
        // Rounded when set. The rounded total is what getQRCodeContent and serialization use.
        this.iznosUkupno = Util.roundAmount(iznosUkupno);
    }

    /**
     * Setter za nacin placanja
     *
     * @param nacinPlac nacin placanja
     */
    public void setNacinPlac(NacinPlacanja nacinPlac) {
        this.nacinPlac = nacinPlac;
    }

    /**
     * Setter za naknadnu dostavu
     *
     * @param nakDost naknadna dostava
     */
    public void setNakDost(boolean nakDost) {
        // Primitive boolean. The NakDost element is required and is always written, false by
        // default.
        this.nakDost = nakDost;
    }

    public void setNaknade(Naknade naknade) {
        this.naknade = naknade;
    }

    /**
     * Setter za oib
     *
     * @param oib oib
     */
    public void setOib(String oib) {
        this.oib = oib;
    }

    /**
     * Setter za operaterov oib
     *
     * @param oibOper operaterov oib
     */
    public void setOibOper(String oibOper) {
        this.oibOper = oibOper;
    }

    public void setOstaliPor(OstaliPorezi ostaliPor) {
        this.ostaliPor = ostaliPor;
    }

    public void setOznSlijed(OznakaSlijednosti oznSlijed) {
        this.oznSlijed = oznSlijed;
    }

    public void setParagonBrRac(String paragonBrRac) {
        this.paragonBrRac = paragonBrRac;
    }

    public void setPdv(Pdv pdv) {
        this.pdv = pdv;
    }

    public void setPnp(PorezNaPotrosnju pnp) {
        this.pnp = pnp;
    }

    public void setSpecNamj(String specNamj) {
        this.specNamj = specNamj;
    }

    /**
     * Setter za booleana isUSustPdv
     *
     * @param usustPdv
     */
    public void setUSustPdv(boolean usustPdv) {
        this.usustPdv = usustPdv;
    }

    public void setZastKod(String zastKod) {
        // Stores the value as given, with no check. The request classes call this with the code
        // from ZKGenerator.
        this.zastKod = zastKod;
    }

}
