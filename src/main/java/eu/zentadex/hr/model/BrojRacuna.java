package eu.zentadex.hr.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Root
@Order(elements = { "BrOznRac", "OznPosPr", "OznNapUr" })
public class BrojRacuna {
	// Example: "12/POS1/3" matches. The first and last parts are 1 to 20 digits with no leading
	// zero, so "01/A/1" is rejected. The middle part is 1 to 20 ASCII letters or digits.
	public static final Pattern PATTERN = Pattern.compile("([1-9][0-9]{0,19})/([0-9a-zA-Z]{1,20})/([1-9][0-9]{0,19})");
	@Element(name = "BrOznRac", required = true)
	protected String brOznRac;
	@Element(name = "OznPosPr", required = true)
	protected String oznPosPr;
	@Element(name = "OznNapUr", required = true)
	protected String oznNapUr;

	public BrojRacuna() {
	}

	/**
	 * Pretvaranje stringa u objekt.
	 * 
	 * @param broj broj računa u formatu {broj računa}/{oznaka poslovnog prostora}/{oznaka naplatnog uređaja}
	 * @throws IllegalArgumentException ukoliko je broj u nepravilnom formatu
	 */
	public BrojRacuna(String broj) throws IllegalArgumentException {
		// matches() needs the whole string to fit, so extra leading or trailing text fails the
		// parse.
		Matcher m = PATTERN.matcher(broj);
		if (!m.matches())
			throw new IllegalArgumentException("Cannot parse string as BrojRacuna: " + broj);
		setBrOznRac(m.group(1));
		setOznPosPr(m.group(2));
		setOznNapUr(m.group(3));
	}

	// Unlike the string constructor, this one applies no pattern check.
	public BrojRacuna(String brOznRac, String oznPosPr, String oznNapUr) {
		setBrOznRac(brOznRac);
		setOznPosPr(oznPosPr);
		setOznNapUr(oznNapUr);
	}

	/**
	 * Pretvara string u objekt.
	 * 
	 * @param broj broj u formatu {broj računa}/{oznaka poslovnog prostora}/{oznaka naplatnog uređaja}
	 * @return novi objekt s postavljenim podacima
	 * @throws IllegalArgumentException ukoliko je broj u nepravilnom formatu
	 */
	public static BrojRacuna valueOf(String broj) throws IllegalArgumentException {
		return new BrojRacuna(broj);
	}

	public String getBrOznRac() {
		return brOznRac;
	}
	public String getOznNapUr() {
		return oznNapUr;
	}
	public String getOznPosPr() {
		return oznPosPr;
	}
	public void setBrOznRac(String brOznRac) {
		this.brOznRac = brOznRac;
	}
	public void setOznNapUr(String oznNapUr) {
		this.oznNapUr = oznNapUr;
	}
	public void setOznPosPr(String oznPosPr) {
		this.oznPosPr = oznPosPr;
	}

	/**
	 * Pretvara objekt u string za ispis.
	 * 
	 * @return broj u formatu {broj računa}/{oznaka poslovnog prostora}/{oznaka
	 *         naplatnog uređaja}
	 */
	@Override
	public String toString() {
		// Inverse of the string constructor: "12/POS1/3" comes back unchanged. Null parts print as
		// "null".
		return brOznRac + "/" + oznPosPr + "/" + oznNapUr;
	}

}
