package eu.zentadex.hr.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

@Order(elements = { "SifraGreske", "PorukaGreske" })
@Root(name = "Greska")
public class Greska {

	@Element(name = "SifraGreske", required = true)
	protected String sifraGreske;
	@Element(name = "PorukaGreske", required = true)
	protected String porukaGreske;

	public Greska() {
		// konstruktor bez argumenata koji je potreban za kreiranje greški iz
		// odgovora servisa
	}

	/**
	 * Konstruktor koji iniciralizira objekt s podacima o grešci.
	 * 
	 * @param sifraGreske šifra greške
	 * @param porukaGreske poruka greške
	 */
	public Greska(String sifraGreske, String porukaGreske) {
		this.sifraGreske = sifraGreske;
		this.porukaGreske = porukaGreske;
	}

	// @Transient keeps this derived value out of the XML. An unknown or null code gives
	// NEPOZNATI_KOD.
	@Transient
	public GreskaServisa getGreskaServisa() {
		return GreskaServisa.findByCode(sifraGreske);
	}

	/**
	 * Vraća poruku o grešci.
	 * 
	 * @return poruku o grešci
	 */
	public String getPorukaGreske() {
		return porukaGreske;
	}

	/**
	 * Vraća šifru greške.
	 * 
	 * @return šifru greške
	 */
	public String getSifraGreske() {
		return sifraGreske;
	}

	/**
	 * Postavlja poruku o grešci.
	 * 
	 * @param porukaGreske poruka o grešci
	 */
	public void setPorukaGreske(String porukaGreske) {
		this.porukaGreske = porukaGreske;
	}

	/**
	 * Postavlja šifru greške.
	 * 
	 * @param sifraGreske šifra greške
	 */
	public void setSifraGreske(String sifraGreske) {
		this.sifraGreske = sifraGreske;
	}

	/**
	 * Vraća tekstualnu predodžbu objekta.
	 * 
	 * @return tekstualna predodžba objekta
	 */
	@Override
	public String toString() {
		// Example: code "s004" with message " Bad sig " gives "NEISPRAVAN_POTPIS(s004): Bad sig".
		// A null message prints "null" and is not trimmed.
		return "" + getGreskaServisa() + "(" + sifraGreske + "):" + " " + (porukaGreske != null ? porukaGreske.trim() : null);
	}
}
