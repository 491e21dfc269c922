package eu.zentadex.si.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Order(elements={"TaxNumber", "NameForeign"})
@Root(name = "SoftwareSupplier")
public class SoftwareSupplier {
	
	@Element(name= "TaxNumber", required = false)
	protected String taxNumber;
	@Element(name= "NameForeign", required = false)
	protected String nameForeign;
	/**
	 * Adds this supplier to the given business premise.
	 */
	public SoftwareSupplier(BusinessPremise bp) {
		// The supplier adds itself to the premise when constructed, so a null bp throws
		// NullPointerException.
		bp.getSoftwareSuppliers().add(this);
	}
	/**
	 * Add to bp by default
	 * @param bp
	 * @param numberOrName
	 * @param isForeign NameForeign if true, TaxNumber if false
	 */
	public SoftwareSupplier(BusinessPremise bp, String numberOrName, boolean isForeign) {
		this(bp);
		if(isForeign) {
			setNameForeign(numberOrName);
		} else {
			setTaxNumber(numberOrName);
		}
	}
	/**
	 * Add to bp by default
	 * @param bp
	 * @param taxNumber
	 */
	public SoftwareSupplier(BusinessPremise bp, String taxNumber) {
		this(bp, taxNumber, false);
	}
	public String getNameForeign() {
		return nameForeign;
	}
	public String getTaxNumber() {
		return taxNumber;
	}
	// The two elements are exclusive: setting one clears the other, so at most one is written.
	public void setNameForeign(String nameForeign) {
		this.nameForeign = nameForeign;
		this.taxNumber = null;
	}
	public void setTaxNumber(String taxNumber) {
		this.taxNumber = taxNumber;
		this.nameForeign = null;
	}
	// Leaves both fields null and attaches the supplier to no premise.
	public SoftwareSupplier(){}
	@Override
	public String toString() {
		// If both fields are null, this prints nameForeign=null.
		if(taxNumber!=null) {
			return "SoftwareSupplier[taxNumber="+taxNumber+"]";
		} else {
			return "SoftwareSupplier[nameForeign="+nameForeign+"]";
		}
	}

}
