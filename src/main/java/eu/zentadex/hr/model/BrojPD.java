/*
 * Holds the three string parts of an accompanying document's number, which Simple XML writes as
 * the BrOznPD, OznPosPr and OznNapUr children of BrPratecegDokumenta, in that order. Unlike
 * BrojRacuna, nothing checks the format, so any string, including null, is stored as given.
 */
package eu.zentadex.hr.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root(name = "BrPratecegDokumenta")
@Order(elements = { "BrOznPD", "OznPosPr", "OznNapUr" })
public class BrojPD {
	@Element(name = "BrOznPD", required = true)
    protected String brOznPD;
	@Element(name = "OznPosPr", required = true)
	protected String oznPosPr;
	@Element(name = "OznNapUr", required = true)
	protected String oznNapUr;

	public BrojPD() {
	}
	
	public BrojPD(String brOznPD, String oznPosPr, String oznNapUr) {
		setBrOznPD(brOznPD);
		setOznPosPr(oznPosPr);
		setOznNapUr(oznNapUr);
	}
	
    public String getBrOznPD() {
        return brOznPD;
    }
	public String getOznNapUr() {
		return oznNapUr;
	}
	public String getOznPosPr() {
		return oznPosPr;
	}
	public void setBrOznPD(String brOznPD) {
		this.brOznPD = brOznPD;
	}
	public void setOznNapUr(String oznNapUr) {
		this.oznNapUr = oznNapUr;
	}
	public void setOznPosPr(String oznPosPr) {
		this.oznPosPr = oznPosPr;
	}
}
