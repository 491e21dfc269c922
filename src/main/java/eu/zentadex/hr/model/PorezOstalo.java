package eu.zentadex.hr.model;

import eu.zentadex.hr.model.adapters.AmountAdapter;
import eu.zentadex.utils.Util;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Order(elements = { "Naziv", "Stopa", "Osnovica", "Iznos" })
@Root(name = "Porez")
public class PorezOstalo {
	@Element(name = "Stopa", required = true)
	@Convert(AmountAdapter.class)
	protected Double stopa = 0.0;
	@Element(name = "Osnovica", required = true)
	@Convert(AmountAdapter.class)
	protected Double osnovica = 0.0;
	@Element(name = "Iznos", required = true)
	@Convert(AmountAdapter.class)
	protected Double iznos = 0.0;
	@Element(name = "Naziv", required = true)
	protected String naziv;

	public PorezOstalo() {
	}

	/**
	 * Novi objekt s postavljenim osnovnim podacima i automatski izračunatim iznosom poreza.
	 * 
	 * @param naziv naziv poreza
	 * @param stopa stopa poreza
	 * @param osnovica porezna osnovica
	 */
	public PorezOstalo(String naziv, double stopa, double osnovica) {
		// naziv is stored unchecked. Rate and base are rounded before the tax is computed from
		// them. Example: stopa 3 on osnovica 50.0 gives iznos 1.5.
		this.naziv = naziv;
		this.stopa = Util.roundAmount(stopa);
		this.osnovica = Util.roundAmount(osnovica);
		this.iznos = Util.roundAmount(getExactTaxAmount());
	}

	/**
	 * Novi objekt s postavljenim osnovnim podacima posebnim porezima koji nisu porez na dodanu vrijednost.
	 * 
	 * @param naziv naziv poreza
	 * @param stopa stopa poreza
	 * @param osnovica porezna osnovica
	 * @param iznos iznos poreza
	 */
	public PorezOstalo(String naziv, double stopa, double osnovica, double iznos) {
		// Delegates with validate false, so the given iznos replaces the computed one after
		// rounding.
		this(naziv, stopa, osnovica, iznos, false);
	}

	/**
	 * Novi objekt s postavljenim osnovnim podacima poreza koji nisu porez na dodanu vrijednost uz eventualnu kontrolu ispravnosti iznosa poreza.
	 * 
	 * @param naziv naziv poreza
	 * @param stopa stopa poreza
	 * @param osnovica porezna osnovica
	 * @param iznos iznos poreza
	 * @param validate true u slučaju da se žele provjeriti valjanost zadanog iznosa, inače je iznos interno izračunat i zaokružen i nema provjere
	 * @throws IllegalArgumentException u slučaju validacije netočnog zadanog iznosa poreza
	 */
	public PorezOstalo(String naziv, double stopa, double osnovica, double iznos, boolean validate) throws IllegalArgumentException {
		// The three-argument constructor runs first, so this.iznos holds the computed tax before
		// the check.
		this(naziv, stopa, osnovica);
		if (validate) {
			// The check compares formatted strings, so only differences visible after formatting
			// throw. Without validation the computed tax is overwritten.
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
		// Example: 80.0 * 5 / 100.0 = 4.0, not rounded. It reads the current fields, so after a
		// setter it can differ from iznos.
		return osnovica * stopa / 100.0;
	}

	public double getIznos() {
		return iznos;
	}
	public String getNaziv() {
		return naziv;
	}
	public double getOsnovica() {
		return osnovica;
	}
	public double getStopa() {
		return stopa;
	}
	// Setters never recompute iznos. Keeping the stored tax consistent with stopa and osnovica is
	// the caller's job.
	public void setIznos(double iznos) {
		this.iznos = Util.roundAmount(iznos);
	}
	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}
	public void setOsnovica(double osnovica) {
		this.osnovica = Util.roundAmount(osnovica);
	}
	public void setStopa(double stopa) {
		this.stopa = Util.roundAmount(stopa);
	}

	@Override
    public String toString() {
        return "PorezOstalo[" + "naziv=" + naziv + ", stopa=" + stopa + ", osnovica=" + osnovica + ", iznos=" + iznos + "]";
    }
}
