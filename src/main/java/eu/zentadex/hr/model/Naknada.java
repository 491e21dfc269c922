/*
 * Models one named fee, serialized as NazivN then IznosN. The amount is written through
 * AmountAdapter and passed through Util.roundAmount each time it is set, including by the
 * two-argument constructor.
 */
package eu.zentadex.hr.model;

import eu.zentadex.hr.model.adapters.AmountAdapter;
import eu.zentadex.utils.Util;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Order(elements = { "NazivN", "IznosN" })
@Root(name = "Naknada")
public class Naknada {
	// Starts at 0.0 so that getIznos, which unboxes this Double, returns 0 on a freshly built
	// object instead of failing.
	@Element(name = "IznosN", required = true)
	@Convert(AmountAdapter.class)
	protected Double iznos = 0.0;
	@Element(name = "NazivN", required = true)
	protected String naziv;

	public Naknada() {
	}

	/**
	 * Novi objekt s postavljenim osnovnim podacima.
	 * 
	 * @param naziv naziv naknade
	 * @param iznos iznos naknade
	 */
	public Naknada(String naziv, double iznos) {
		setNaziv(naziv);
		setIznos(iznos);
	}

	public double getIznos() {
		return iznos;
	}
	public String getNaziv() {
		return naziv;
	}
	public void setIznos(double iznos) {
		this.iznos = Util.roundAmount(iznos);
	}
	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}
	
	@Override
    public String toString() {
        return "Naknada[" + "nazivN=" + naziv + ", iznosN=" + iznos + "]";
    }
}
