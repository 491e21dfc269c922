/*
 * Holds the pkp and bkp values as the KontrolniKody element, which Simple XML writes in the order
 * fixed by @Order, pkp first.
 */
package eu.zentadex.cz.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Order(elements = { "pkp", "bkp" })
@Root(name = "KontrolniKody")
public class ValidationCode {

	// Both elements are required, so parsing rejects input lacking either one.
	@Element(name = "pkp", required = true)
	protected Pkp pkp;

	@Element(name = "bkp", required = true)
	protected Bkp bkp;

	public ValidationCode() {
		// for simpleframework
	}

	// Wraps each string in its Pkp or Bkp object without checking the values.
	public ValidationCode(final String pkpValue, final String bkpValue) {
		this.pkp = new Pkp(pkpValue);
		this.bkp = new Bkp(bkpValue);
	}

	public Bkp getBkp() {
		return this.bkp;
	}

	public Pkp getPkp() {
		return this.pkp;
	}

	public void setBkp(final Bkp bkp) {
		this.bkp = bkp;
	}

	public void setPkp(final Pkp pkp) {
		this.pkp = pkp;
	}

	@Override
	public String toString() {
		return "ValidationCode [pkp=" + this.pkp + ", bkp=" + this.bkp + "]";
	}

}
