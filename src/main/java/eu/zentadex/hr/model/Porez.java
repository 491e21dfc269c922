package eu.zentadex.hr.model;

import eu.zentadex.hr.model.adapters.AmountAdapter;
import eu.zentadex.utils.Util;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Order(elements = { "Stopa", "Osnovica", "Iznos" })
@Root(name = "Porez")
public class Porez {
	@Element(name = "Stopa", required = true)
	@Convert(AmountAdapter.class)
	protected Double stopa = 0.0;
	@Element(name = "Osnovica", required = true)
	@Convert(AmountAdapter.class)
	protected Double osnovica = 0.0;
	@Element(name = "Iznos", required = true)
	@Convert(AmountAdapter.class)
	protected Double iznos = 0.0;

	public Porez() {
	}

	/**
	 * Novi objekt s postavljenim osnovnim podacima i automatski izračunatim iznosom poreza.
	 * 
	 * @param stopa stopa poreza
	 * @param osnovica porezna osnovica
	 */
	public Porez(double stopa, double osnovica) {
		// Rate and base are rounded first, and the tax is computed from those rounded values.
		// Example: 25 and 100.0 give iznos 25.0.
		this.stopa = Util.roundAmount(stopa);
		this.osnovica = Util.roundAmount(osnovica);
		this.iznos = Util.roundAmount(getExactTaxAmount());
	}

	/**
	 * Novi objekt s postavljenim osnovnim podacima.
	 * 
	 * @param stopa stopa poreza
	 * @param osnovica porezna osnovica
	 * @param iznos iznos poreza
	 */
	public Porez(double stopa, double osnovica, double iznos) {
		this(stopa, osnovica, iznos, false);
	}

	/**
	 * Novi objekt s postavljenim osnovnim podacima uz eventualnu kontrolu ispravnosti iznosa poreza.
	 * 
	 * @param stopa stopa poreza
	 * @param osnovica porezna osnovica
	 * @param iznos iznos poreza
	 * @param validate true u slučaju da se žele provjeriti valjanost zadanog iznosa, inače je iznos interno izračunat i zaokružen i nema provjere
	 * @throws IllegalArgumentException u slučaju validacije netočnog zadanog iznosa poreza
	 */
	public Porez(double stopa, double osnovica, double iznos, boolean validate) throws IllegalArgumentException {
		// The two-argument constructor runs first, so this.iznos already holds the computed tax
		// when the check below runs.
		this(stopa, osnovica);
		if (validate) {
			// The comparison uses formatted strings, so float noise that formatting hides does not
			// fail validation. On failure the message shows both values.
			String givenIznos = Util.formatAmount(iznos);
			String validIznos = Util.formatAmount(this.iznos);
			if (!givenIznos.equals(validIznos))
				throw new IllegalArgumentException("Invalid given 'iznos' value: " + givenIznos + " instead of " + validIznos);
		} else
			this.iznos = Util.roundAmount(iznos);
	}

	/**
	 * Izračunavanje iznosa poreza s preciznim (ne zaokruženim) vrijednostima stope i osnovice.
	 * 
	 * @return ispravna vrijednost iznosa
	 */
	public double getExactTaxAmount() {
		// Example: 200.0 * 25 / 100.0 = 50.0. The result is not rounded. It uses the current
		// fields, so after a setter it can differ from iznos.
		return osnovica * stopa / 100.0;
	}

	public double getIznos() {
		return iznos;
	}
	public double getOsnovica() {
		return osnovica;
	}
	public double getStopa() {
		return stopa;
	}
	// No setter recomputes iznos. Changing stopa or osnovica leaves the stored tax as it was.
	public void setIznos(double iznos) {
		this.iznos = Util.roundAmount(iznos);
	}
	public void setOsnovica(double osnovica) {
		this.osnovica = Util.roundAmount(osnovica);
	}
	public void setStopa(double stopa) {
		this.stopa = Util.roundAmount(stopa);
	}
	
	@Override
    public String toString() {
        return "Porez[" + "stopa=" + stopa + ", osnovica=" + osnovica + ", iznos=" + iznos + "]";
    }
}
