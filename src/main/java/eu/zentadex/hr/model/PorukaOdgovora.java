package eu.zentadex.hr.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "PorukaOdgovora")
@Order(elements = { "SifraPoruke", "Poruka" })
public class PorukaOdgovora {

	// Both elements are required, so XML missing either one does not map to this type.
	@Element(name = "SifraPoruke", required = true)
	protected String sifraPoruke;
	@Element(name = "Poruka", required = true)
	protected String poruka;

	/**
	 * Vraća poruku.
	 * 
	 * @return vrijednost poruke
	 */
	public String getPoruka() {
		return poruka;
	}

	/**
	 * Vraća šifru poruke.
	 * 
	 * @return vrijednost šifre poruke
	 */
	public String getSifraPoruke() {
		return sifraPoruke;
	}

	/**
	 * Postavlja vrijednost poruke.
	 * 
	 * @param poruka vrijednost poruke
	 */
	public void setPoruka(String poruka) {
		this.poruka = poruka;
	}

	/**
	 * Postavlja vrijednost šifre poruke.
	 * 
	 * @param sifraPoruke vrijednost šifre poruke
	 */
	public void setSifraPoruke(String sifraPoruke) {
		this.sifraPoruke = sifraPoruke;
	}
}
