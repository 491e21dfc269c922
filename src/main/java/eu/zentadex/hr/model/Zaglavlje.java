package eu.zentadex.hr.model;

import eu.zentadex.hr.model.adapters.DateTimeAdapter;
import eu.zentadex.hr.model.adapters.UUIDAdapter;
import eu.zentadex.hr.utils.DateUtil;

import java.util.Date;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * Generisan javom za definiciju željene strukture XML elementa.
 * 
 * <p>
 * Sljedeći fragment šeme definiše očekivani sadržaj koji se nalazi u ovoj klasi.
 * 
 * <pre>
 * &lt;complexType name="Zaglavlje">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="IdPoruke" type="{http://www.apis-it.hr/fin/2012/types/f73}IdPorukeType"/>
 *         &lt;element name="DatumVrijeme" type="{http://www.apis-it.hr/fin/2012/types/f73}DatumVrijemeType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@Root
@Order(elements = { "IdPoruke", "DatumVrijeme" })
public class Zaglavlje {

    // Makes a random UUID and the current time on every call. This is the only constructor that is
    // not deprecated.
    public Zaglavlje() {
        this(UUID.randomUUID());
    }

    @Deprecated
    public Zaglavlje(UUID idPoruke) {
        this(idPoruke, new Date());
    }

    @Deprecated
    public Zaglavlje(UUID idPoruke, String datumVrijeme) throws IllegalArgumentException {
        // Declared to throw IllegalArgumentException when the text cannot be parsed.
        this(idPoruke, DateUtil.parseDateTime(datumVrijeme));
    }

    // No null checks are made, and both fields are assigned as given.
    @Deprecated
    public Zaglavlje(UUID idPoruke, Date datumVrijeme) {
        super();
        this.idPoruke = idPoruke;
        this.datumVrijeme = datumVrijeme;
    }

    // UUIDAdapter and DateTimeAdapter control the text form of both required elements.
    @Element(name = "IdPoruke", required = true)
    @Convert(UUIDAdapter.class)
    protected UUID idPoruke;
    @Element(name = "DatumVrijeme", required = true)
    @Convert(DateTimeAdapter.class)
    protected Date datumVrijeme;

    /**
     * Dohvaća vrijednost polja datumVrijeme.
     * 
     * @return možebitni objekt je {@link Date}
     * 
     */
    public Date getDatumVrijeme() {
        return datumVrijeme;
    }

    /**
     * Dohvaća vrijednost polja idPoruke.
     * 
     * @return možebitni objekt je {@link UUID }
     * 
     */
    public UUID getIdPoruke() {
        return idPoruke;
    }

    /**
     * Postavlja vrijednost polja datumVrijeme.
     * 
     * @param datumVrijeme
     *            dozvoljeni objekt je {@link Date}
     * 
     */
    public void setDatumVrijeme(Date datumVrijeme) {
        this.datumVrijeme = datumVrijeme;
    }

    /**
     * Postavlja vrijednost polja idPoruke.
     * 
     * @param idPoruke
     *            dozvoljeni objekt je {@link UUID }
     * 
     */
    public void setIdPoruke(UUID idPoruke) {
        this.idPoruke = idPoruke;
    }
}
