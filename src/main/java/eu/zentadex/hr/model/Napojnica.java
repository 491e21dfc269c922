/*
 * Models a tip as an amount and a NacinPlacanja, serialized as iznosNapojnice then
 * nacinPlacanjaNapojnice, with the amount formatted by AmountAdapter.
 */
package eu.zentadex.hr.model;

import eu.zentadex.hr.model.adapters.AmountAdapter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Order(elements = { "iznosNapojnice", "nacinPlacanjaNapojnice" })
@Root(name = "Napojnica")
public class Napojnica {
	// Unlike Naknada, this amount has no default and neither the constructor nor setIznos rounds
	// it. It stays null until set and is kept exactly as passed.
	@Element(name = "iznosNapojnice", required = true)
	@Convert(AmountAdapter.class)
	protected Double iznos;
	@Element(name = "nacinPlacanjaNapojnice", required = true)
	protected NacinPlacanja nacinPlacanja;

	public Napojnica() {
	}

	/**
	 * Novi objekt s postavljenim osnovnim podacima.
	 * 
	 * @param iznos iznos napojnice
	 * @param nacinPlacanja način plaćanja napojnice
	 */
	public Napojnica(Double iznos, NacinPlacanja nacinPlacanja) {
		this.iznos = iznos;
		this.nacinPlacanja = nacinPlacanja;
	}

	public Double getIznos() {
		return iznos;
	}
	public NacinPlacanja getNacinPlacanja() {
		return nacinPlacanja;
	}
	public void setIznos(Double iznos) {
		this.iznos = iznos;
	}
	public void setNacinPlacanja(NacinPlacanja nacinPlacanja) {
		this.nacinPlacanja = nacinPlacanja;
	}

	@Override
    public String toString() {
        return "Napojnica[" + "iznos=" + iznos + ", nacinPlacanja=" + nacinPlacanja + "]";
    }
}
